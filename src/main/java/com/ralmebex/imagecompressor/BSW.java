package com.ralmebex.imagecompressor;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.ArrayList;

import model.ImageModel;

/**
 * The state every screen shares: the screen's size in pixels, the photos picked in MainActivity
 * (allImages) and the files of the gallery folder open now (allonlyImages).
 */
public class BSW {

    /**
     * The app's folder under Pictures; each compression makes a subfolder in it.
     */
    public static final String DIRECTORY_NAME = "ImageCompressor";

    private static BSW instance;

    public int width, height;
    public ArrayList<ImageModel> allImages = new ArrayList<ImageModel>();
    public ArrayList<String> allonlyImages = new ArrayList<String>();

    private BSW() {
        // The system display metrics need no context, so whichever screen starts first gets them.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    public static BSW getInstance() {
        if (instance == null) {
            instance = new BSW();
        }
        return instance;
    }
}
