/*
 * Pay listener: success and failure carry messages, and onCancel signals cancellation.
 */
package com.calvitia.callback;

/**
 * 支付回调
 */
public interface DkmxPayCallBack {
    void onSuccess(String msg);

    void onFail(String msg);

    /**
     * 取消支付
     */
    void onCancel();
}
