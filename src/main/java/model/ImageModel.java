/*
 * Mutable holder for one image's path and info text, a check flag, crop and rotation state, an
 * optional cropped bitmap and full bitmap, and a long value. Setters store what they are given
 * without any checks. Callers therefore keep isCrop consistent with cropBitmap, and ISrotate
 * consistent with rotation.
 */
package model;

import android.graphics.Bitmap;

public class ImageModel
{
    public String getImagePath() {
        return this.imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isCheck() {
        return this.isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    String imagePath;
    String imageInfo;
    boolean isCheck;

    public String getImageInfo() {
        return this.imageInfo;
    }

    public void setImageInfo(String imageInfo) {
        this.imageInfo = imageInfo;
    }

    private Bitmap cropBitmap;
    private boolean ISrotate;
    private int rotation;
    private boolean isCrop;

    /**
     * Path and info start as empty strings and both flags start false. Rotation, ISrotate and
     * imagedata keep Java defaults of 0 and false, and both bitmaps start null.
     */
    public ImageModel()
    {
        this.imagePath = "";
        this.imageInfo = "";
        this.isCheck = false;
        this.isCrop = false;
    }

    public int getRotation() {
        return this.rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public boolean isISrotate() {
        return this.ISrotate;
    }

    public void setISrotate(boolean rotate) {
        this.ISrotate = rotate;
    }

    public Bitmap getCropImage() {
        return this.cropBitmap;
    }

    public void setCropImage(Bitmap cropBitmap) {
        this.cropBitmap = cropBitmap;
    }

    public boolean isCrop() {
        return this.isCrop;
    }

    public void setCrop(boolean isCrop) {
        this.isCrop = isCrop;
    }

    private Bitmap image;
    private long imagedata;

    public Bitmap getImage() {
        return this.image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public long getImagedata() {
        return this.imagedata;
    }

    public void setImagedata(long imagedata) {
        this.imagedata = imagedata;
    }
}
