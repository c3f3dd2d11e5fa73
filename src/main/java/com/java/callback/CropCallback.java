package com.java.callback;

import android.graphics.Bitmap;

/**
 * Crop result: onSuccess receives a Bitmap, onError signals failure.
 */
public abstract interface CropCallback extends Callback {

    public abstract void onSuccess(Bitmap bitmap);

    public abstract void onError();
}
