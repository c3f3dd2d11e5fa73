/*
 * Static error logging under one fixed tag, silenced unless the public enabled flag is set.
 */
package com.java.util;

import android.util.Log;

public class Logger {

    /**
     * Starts off, so both e methods drop every message until a caller sets this to true.
     */
    public static boolean enabled = false;

    private static final String TAG = "SimpleCropView";

    public static void e(String message) {
        if (!enabled) {
            return;
        }
        Log.e(TAG, message);
    }

    public static void e(String message, Throwable throwable) {
        if (!enabled) {
            return;
        }
        Log.e(TAG, message, throwable);
    }
}
