/*
 * Base callback type whose only shared event is an error report.
 */
package com.java.callback;

public interface Callback {

    void onError();
}
