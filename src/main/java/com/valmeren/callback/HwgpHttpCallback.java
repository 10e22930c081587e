package com.valmeren.callback;

/**
 * @description: 统一回调
 */
public interface HwgpHttpCallback {
    //成功
    void onSuccess(String data);

    //失败
    void onFail(String data);
}
