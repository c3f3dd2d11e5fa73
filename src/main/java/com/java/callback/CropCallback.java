/*
 * Error-or-success callback whose success hands back the resulting Bitmap.
 */
package com.java.callback;

import android.graphics.Bitmap;

public interface CropCallback extends Callback {

    void onSuccess(Bitmap bitmap);

    void onError();
}
