/*
 * Listener whose success and failure hooks each carry one message string.
 */
package com.calvitia.callback;

public interface DkmxUpCallback {
    void onSuccess(String msg);

    void onFail(String msg);
}
