/*
 * Share listener with success and cancel hooks and an error hook that carries a message.
 */
package com.calvitia.callback;

/**
 * 分享回调
 */
public interface ShareCallback {
    void onShareSuccess();
    void onShareCancel();
    void onShareError(String msg);

}
