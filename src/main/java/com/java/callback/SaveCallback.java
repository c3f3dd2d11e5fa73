/*
 * Error-or-success callback whose success reports the Uri of the saved result.
 */
package com.java.callback;

import android.net.Uri;

public interface SaveCallback extends Callback {

    void onSuccess(Uri uri);

    void onError();
}
