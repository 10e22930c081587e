/*
 * Runs one in-app purchase of the product id passed in the "sku" extra through the Play Billing
 * client, and then closes itself. onCreate reads the extra, builds the client and connects. Once
 * setup succeeds, queryPurchases first settles any purchases the account already owns by consuming
 * them, and only when none are left does it look up the product and launch the billing flow. New
 * purchases arrive in onPurchasesUpdated, are reported through HwSdkData.hwPayCallBack and are
 * consumed. A successful consume ends the activity through EsHandler message 1 after 300 ms. The
 * back key is intercepted so that closing needs a confirmation.
 */
package com.valmeren.adve;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.valmeren.utils.HwSdkData;
import com.valmeren.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements PurchasesUpdatedListener because initGoogle passes this activity to setListener, so
 * billing-flow results come back to onPurchasesUpdated.
 */
public class HwPayActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    private final String mTag = "EsGooglePay";
    /**
     * Built in the constructor so it exists before any callback can post to it. Message 1 finishes
     * the activity and message 2 shows a text dialog.
     */
    private final EsHandler mHandlers;
    private String gSku;
    private Context mContext;
    /**
     * Set to false before the product query starts and never reset. The product lookup and billing
     * flow can therefore start at most once per activity, even though each pending-purchase
     * consume calls queryPurchases again.
     */
    private boolean showPayUi = true;
    /**
     * On a good setup with a ready client, the purchase check starts. Failure codes go to
     * showErrorDialog, which acts only on USER_CANCELED.
     */
    BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            Log.e(mTag, "onBillingSetupFinished code = " + billingResult.getResponseCode() + " ,  msg = " + billingResult.getDebugMessage());
            if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                if (mBillingClient.isReady()) {
                    queryPurchases();
                }
            } else {
                showErrorDialog(billingResult.getResponseCode(), billingResult.getDebugMessage());
            }
        }

        // A disconnect is not handled here. queryPurchases reconnects through startConnection the
        // next time it finds the client not ready.
        @Override
        public void onBillingServiceDisconnected() {
        }
    };
    BillingClient mBillingClient;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * its messages are handled on that thread.
     */
    public HwPayActivity() {
        mHandlers = new EsHandler(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_google);
        mContext = this;
        initData();
    }

    private void initData() {
        // Set by HwSDK.goBuy. A missing or empty value closes the activity at once and never calls
        // the pay callback.
        gSku = getIntent().getStringExtra("sku");
        if (StringUtils.isAllNotEmpty(gSku)) {
            initGoogle();
        } else {
            finish();
        }
    }

    /**
     * 初始化谷歌服务
     */
    private void initGoogle() {
        Log.d(mTag, "initGoogle");
        // Passing this as the listener routes purchase results to onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        startConnection();
    }

    /**
     * 开启链接
     */
    public void startConnection() {
        // If the client is null or already ready, initGoogle builds a fresh client and calls back
        // here. That new client is not ready, so it takes the connect branch.
        if (mBillingClient != null && !mBillingClient.isReady()) {
            Log.d(mTag, "BillingClient: Start connection...");
            mBillingClient.startConnection(billingClientStateListener);
        } else {
            initGoogle();
        }
    }

    private void queryPurchases() {
        Log.d(mTag, "queryPurchases");
        if (mBillingClient != null && mBillingClient.isReady()) {
            Log.d(mTag, "queryPurchases1");
            // The purchase list can be null; that case is treated the same as an empty list and
            // leads to the purchase flow.
            List<Purchase> purchasesList = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
            Log.d(mTag, "queryPurchases2");
            if (purchasesList != null) {
                Log.d(mTag, "queryPurchases3");
                if (purchasesList.size() > 0) {
                    Log.d(mTag, "queryPurchases.size()" + purchasesList.size());
                    for (int i = 0; i < purchasesList.size(); i++) {
                        Log.d(mTag, "purchasesList:" + purchasesList.get(i).getPurchaseToken() + "\n" +
                                purchasesList.get(i).getPurchaseState() + "\n"
                                + purchasesList.get(i).getAccountIdentifiers().getObfuscatedAccountId() + "\n");
                        if (purchasesList.get(i).isAcknowledged()) {
                            Log.d(mTag, "queryPurchases_已确认/已验证,消耗");
                            consumeAsyncOrder(true, purchasesList.get(i).getPurchaseToken());
                        } else {
                            Purchase purchase = purchasesList.get(i);
                            // 购买凭证
                            String orderId = purchase.getPurchaseToken();
                            // 验签-原始交易信息
                            String OriginalJson = purchase.getOriginalJson();
                            // 验签-交易信息签名
                            String Signature = purchase.getSignature();
                            if (!TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedAccountId())) {
                                Log.d(mTag, "queryPurchases_漏单，服务端验证");
                                esVerifyCharge(true, orderId, OriginalJson, Signature);
                            } else {
                                Log.d(mTag, "queryPurchases_谷歌订单号为空,消耗");
                                consumeAsyncOrder(true, purchasesList.get(i).getPurchaseToken());
                            }

                        }
                    }
                } else {
                    Log.d(mTag, "本地无待处理订单,调支付1");
                    queryAndPayPurchases(gSku, 1);
                }

            } else {
                Log.d(mTag, "本地无待处理订单,调支付2");
                queryAndPayPurchases(gSku, 2);
            }

        } else {
            // A client that is not ready is reconnected, and its setup callback re-enters this
            // method.
            startConnection();
        }
    }

    /**
     * @param purchaseId 谷歌内购id
     */
    private void queryAndPayPurchases(final String purchaseId, int type) {
        // The second parameter is not read in this method.
        if (mBillingClient == null) {
            return;
        }
        // 设置Product Id
        if (showPayUi) {
            // Cleared before the asynchronous query, so a re-entrant call arriving while the query
            // is in flight does nothing.
            showPayUi = false;
            List<String> skuList = new ArrayList<>();
            skuList.add(purchaseId);
            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
            builder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            // Runs later on the callback. Every failure below passes code 101, which
            // showErrorDialog does not act on.
            mBillingClient.querySkuDetailsAsync(builder.build(), (result, list) -> {
                Log.e(mTag, "onSkuDetailsResponse code = " + result.getResponseCode() + " ,  msg = "
                        + result.getDebugMessage() + " , skuDetailsList = " + list);
                // 如果查询产品失败，则直接返回
                if (result.getResponseCode() != BillingResponseCode.OK) {
                    showErrorDialog(101, "");
                    return;
                }
                if (list == null || list.isEmpty()) {
                    showErrorDialog(101, "");
                    return;
                }
                SkuDetails skuDetails = null;
                // Keeps the entry whose sku equals the requested id; if several match, the last
                // one wins.
                for (SkuDetails skuDetail : list) {
                    Log.e(mTag, "onSkuDetailsResponse skuDetails = " + skuDetail.toString());
                    if (purchaseId.equals(skuDetail.getSku())) {
                        skuDetails = skuDetail;
                    }
                }
                if (skuDetails != null) {
                    pay(skuDetails);
                } else {
                    showErrorDialog(101, "");
                }
            });
        }
    }

    /**
     * @return void
     * @Description 打开支付界面
     * @Param [skuDetails]
     */
    private void pay(SkuDetails skuDetails) {
        // Checked again because the connection may drop between the product query and its
        // callback.
        if (mBillingClient == null || !mBillingClient.isReady()) {
            showErrorDialog(BillingResponseCode.SERVICE_UNAVAILABLE, "");
            return;
        }
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        // The result only says whether the purchase screen launched. The outcome of the purchase
        // itself arrives later in onPurchasesUpdated.
        BillingResult billingResult = mBillingClient.launchBillingFlow(this,
                billingFlowParams);
        int responseCode = billingResult.getResponseCode();
        if (responseCode != BillingResponseCode.OK) {
            showErrorDialog(responseCode, "");
        }
    }

    /**
     * @return void
     * @Description google支付回调接口 用户付款操作完成后将回调此方法
     * @Param [billingResult：响应代码, purchases：交易完成后的交易信息]
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Each purchase in an OK result is reported and consumed with a false flag, so a
        // successful consume finishes the activity after 300 ms. USER_CANCELED also finishes it
        // after 300 ms through showErrorDialog.
        Log.e(mTag, "onPurchasesUpdated code = " + billingResult.getResponseCode() + " ,  msg = " + billingResult.getDebugMessage());
        //支付成功
        if (billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // 购买凭证
                String orderId = purchase.getPurchaseToken();
                // 验签-原始交易信息
                String OriginalJson = purchase.getOriginalJson();
                // 验签-交易信息签名
                String Signature = purchase.getSignature();
                // A false flag means a successful consume closes the activity instead of querying
                // again.
                esVerifyCharge(false, orderId, OriginalJson, Signature);
            }
        } else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
            // 支付取消
            showErrorDialog(billingResult.getResponseCode(), billingResult.getDebugMessage());
        } else {
            showErrorDialog(billingResult.getResponseCode(), billingResult.getDebugMessage());
        }
    }

    /**
     * @return void
     * @Description 消耗商品
     * @Param [isLouDan, orderId]
     */
    public void consumeAsyncOrder(boolean isLouDan, String orderId) {
        if (mBillingClient == null) {
            return;
        }
        // This call is skipped when the client is not ready, and its result is only logged.
        acknowledgePurchase(orderId);
        //谷歌商品 使用一次后使用PurchaseToken进行消耗在此购买，否则下次无法再购买
        // 消耗
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(orderId)
                .build();
        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    Log.d(mTag, "consume_消耗成功");
                    if (isLouDan) {
                        Log.d(mTag, "consume_漏单消耗成功1");
                        queryPurchases();
                    } else {
                        Log.d(mTag, "consume_正常支付，消耗成功1");
                        //监测完成
                        mHandlers.sendEmptyMessageDelayed(1, 300);
                    }
                } else {
                    consumeAsyncOrder2(isLouDan, orderId);
                }
            }
        });
    }

    /**
     * Second consume attempt. Its failure branch takes the same path as success, so no further
     * retry starts from here.
     */
    public void consumeAsyncOrder2(boolean isLouDan, String orderId) {
        if (mBillingClient == null) {
            return;
        }
        acknowledgePurchase(orderId);
        //谷歌商品 使用一次后使用PurchaseToken进行消耗在此购买，否则下次无法再购买
        // 消耗
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(orderId)
                .build();
        mBillingClient.consumeAsync(consumeParams, (billingResult, outToken) -> {
            if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                Log.d(mTag, "consume2_消耗成功");
                if (isLouDan) {
                    Log.d(mTag, "consume2_漏单消耗成功1");
                    queryPurchases();
                } else {
                    Log.d(mTag, "consume2_正常支付，消耗成功1");
                    //监测完成
                    mHandlers.sendEmptyMessageDelayed(1, 300);
                }

            } else {
                if (isLouDan) {
                    Log.d(mTag, "consume2_漏单消耗失败2");
                    queryPurchases();
                } else {
                    Log.d(mTag, "consume2_正常支付，消耗失败2");
                    //监测完成
                    mHandlers.sendEmptyMessageDelayed(1, 300);
                }
            }
        });
    }

    /**
     * @return void
     * @Description 确认购买
     * @Param [orderId]
     */
    private void acknowledgePurchase(String orderId) {
        if (mBillingClient == null || !mBillingClient.isReady()) {
            return;
        }
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(orderId)
                .build();
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = result -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.d(mTag, "Acknowledge purchase success");
            } else {
                Log.d(mTag, "Acknowledge purchase failed,code=" + result.getResponseCode() + ",\nerrorMsg=" + result.getDebugMessage());
            }
        };
        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
    }

    /**
     * @return void
     * @Description 通知支付回调
     * @Param [isLouDan, orderId, OriginalJson, Signature]
     */
    private void esVerifyCharge(boolean isLouDan, String orderId, String OriginalJson, String Signature) {
        Log.e(mTag, "esVerifyCharge");
        // A static field that HwSDK.recharge sets for each purchase request.
        if (HwSdkData.hwPayCallBack != null) {
            HwSdkData.hwPayCallBack.onSuccess("");
        } else {
            Log.e(mTag, "esVerifyCharge: hwPayCallBack is null");
        }
        consumeAsyncOrder(isLouDan, orderId);
    }

    /**
     * @param tips 显示信息
     * @return void
     * @Description 异步message显示 信息
     * @Param [tips]
     */
    public void sendHandlerMessage(String tips) {
        Log.d(mTag, "sendHandlerMessage:" + tips);
        Message message = new Message();
        message.obj = tips;
        message.what = 2;
        mHandlers.sendMessage(message);
    }

    /**
     * Message 1 finishes the activity. Message 2 shows a non-cancelable dialog whose confirm
     * button also finishes it. The dialog is skipped if the activity is already finishing, and any
     * exception while building it finishes the activity.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                finish();
                break;
            case 2:
                try {
                    String text = null;
                    String title = "温馨提示";
                    if (msg.obj != null) {
                        text = (String) msg.obj;
                    }
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(title);
                    builder.setMessage(text);
                    builder.setPositiveButton("确定", (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        finish();
                    });
                    builder.setCancelable(false);
                    AlertDialog alertDialog = builder.create();
                    if (isFinishing() || alertDialog.isShowing()) {
                        return;
                    }
                    alertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
                break;
        }
    }

    /**
     * Reads through mContext, which is set in onCreate, so this works only after onCreate has run.
     */
    public String getStringId(int id) {
        return mContext.getResources().getString(id);
    }

    /**
     * @return void
     * @Description 支付取消时关闭页面
     * @Param [code, msg]
     */
    private void showErrorDialog(int code, String msg) {
        if (code == BillingResponseCode.USER_CANCELED) {
            //监测完成
            mHandlers.sendEmptyMessageDelayed(1, 300);
        }
    }

    //提示购买支付取消
    public void showDialogView(String text) {
        try {
            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setTitle("支付取消");
            builder.setMessage(text);
            builder.setPositiveButton("确定", (dialogInterface, i) -> {
                dialogInterface.dismiss();
                //监测完成
                mHandlers.sendEmptyMessageDelayed(1, 300);
            });
            builder.setNegativeButton("忽略", (dialogInterface, i) -> dialogInterface.dismiss());
            builder.create().setCanceledOnTouchOutside(false);
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * 返回键弹出支付取消提示
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling never runs; the
        // activity closes only through the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                showDialogView("支付取消");
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The connection is ended only when the client is ready; otherwise it is left as is.
        if (mBillingClient != null && mBillingClient.isReady()) {
            Log.d(mTag, "ON_DESTROY");
            mBillingClient.endConnection();
        }
    }

    /**
     * Static, and it holds the activity weakly, so delayed finish messages do not keep a destroyed
     * activity alive. A message whose activity has been collected is dropped.
     */
    private static class EsHandler extends Handler {
        private final WeakReference<HwPayActivity> mActivity;

        EsHandler(HwPayActivity mActivity) {
            this.mActivity = new WeakReference<>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            HwPayActivity activity = this.mActivity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
