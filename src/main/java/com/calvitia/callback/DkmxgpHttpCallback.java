/*
 * Request result listener in which both outcomes deliver a single string message.
 */
package com.calvitia.callback;

public interface DkmxgpHttpCallback {
    void onSuccess(String msg);

    void onFail(String msg);
}
