/*
 * Builds the page, the pay button and the SDK, then starts initialization; only a successful init
 * loads the game page, whose address the init call has stored in CalviTiaData.RandomCode. The pay
 * button opens a tier dialog that calls recharge with the chosen sku, and each payment outcome is
 * shown as a toast. Resume and destroy are forwarded to the HwSDK singleton.
 */
package com.valmeren.adve;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.calvitia.callback.DkmxInitCallBack;
import com.calvitia.proxy.InitHttpProxy;
import com.calvitia.utils.CalviTiaData;
import com.valmeren.callback.HwPayCallBack;
import com.valmeren.utils.HwToast;

/**
 * 启动页：初始化 SDK，加载游戏页面，点击按钮选择档位充值
 */
public class HwMainActivity extends AppCompatActivity {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_main);
        mWebView = findViewById(R.id.web_game);
        // JavaScript is turned on before the first load so the game page's scripts run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        findViewById(R.id.btn_pay).setOnClickListener(v -> new RewardDialog(this, this::recharge).show());
        HwSDK.getInstance().onCreate(this);
        InitHttpProxy.initHttpProxy(this, new DkmxInitCallBack() {
            @Override
            public void onSuccess(String msg) {
                mWebView.loadUrl(CalviTiaData.RandomCode);
            }

            @Override
            public void onFail(int code) {
                // On failure the page stays blank; only a toast reports it, and the code is not
                // shown.
                HwToast.toast(HwMainActivity.this, getString(R.string.init_fail));
            }
        });
    }

    private void recharge(String sku) {
        HwSDK.getInstance().recharge(this, sku, new HwPayCallBack() {
            @Override
            public void onSuccess(String data) {
                HwToast.toast(HwMainActivity.this, getString(R.string.pay_success));
            }

            @Override
            public void onFail(String data) {
                // The failure text from the SDK is appended after the localized message.
                HwToast.toast(HwMainActivity.this, getString(R.string.pay_fail) + " " + data);
            }

            @Override
            public void onCancel() {
                HwToast.toast(HwMainActivity.this, getString(R.string.pay_cancel));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        HwSDK.getInstance().onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HwSDK.getInstance().onDestroy(this);
    }
}
