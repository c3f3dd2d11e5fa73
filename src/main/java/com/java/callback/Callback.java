package com.java.callback;

/**
 * Base for result callbacks; every subtype reports failure through onError.
 */
public abstract interface Callback {

    public abstract void onError();
}
