package com.valmeren.callback;

/**
 * @description: 支付接口
 */
public interface HwPayCallBack {
    //支付成功
    void onSuccess(String data);

    //支付失败
    void onFail(String data);

    //取消支付
    void onCancel();
}
