package com.java.callback;

import android.net.Uri;

/**
 * Save result: onSuccess receives a Uri, onError signals failure.
 */
public abstract interface SaveCallback extends Callback {

    public abstract void onSuccess(Uri uri);

    public abstract void onError();
}
