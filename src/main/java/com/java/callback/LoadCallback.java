/*
 * Error-or-success callback whose success carries no result value.
 */
package com.java.callback;

public interface LoadCallback extends Callback {

    void onSuccess();

    void onError();
}
