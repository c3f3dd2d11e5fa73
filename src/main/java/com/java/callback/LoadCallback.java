package com.java.callback;

/**
 * Load result: onSuccess carries no data, failure goes to onError.
 */
public abstract interface LoadCallback extends Callback {

    public abstract void onSuccess();

    public abstract void onError();
}
