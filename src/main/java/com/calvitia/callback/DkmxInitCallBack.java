/*
 * Init listener: success carries a message string, failure an integer code.
 */
package com.calvitia.callback;

/**
 * 初始化回调
 */
public interface DkmxInitCallBack {
    void onSuccess(String msg);

    void onFail(int code);
}
