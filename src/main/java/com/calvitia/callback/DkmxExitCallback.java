/*
 * Listener with no-argument success and failure hooks for an exit flow.
 */
package com.calvitia.callback;

/**
 * 退出回调
 */
public interface DkmxExitCallback {
    void onSuccess();
    void onFail();
}
