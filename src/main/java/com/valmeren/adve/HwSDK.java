package com.valmeren.adve;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.valmeren.callback.HwPayCallBack;
import com.valmeren.utils.AppUtils;
import com.valmeren.utils.DoubleClickUtils;
import com.valmeren.utils.HwSdkData;
import com.valmeren.utils.NetWorkUtils;
import com.valmeren.utils.StringUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class HwSDK {
    private static final Object OBJECT = new Object();
    private static HwSDK cySdk;
    private final String mWxTag = "CySDK";
    public HwPayCallBack payCallBack;
    private Activity mWxActivity;
    private BillingClient mBilling;

    public HwSDK() {
    }

    public static HwSDK getInstance() {
        if (cySdk == null) {
            synchronized (OBJECT) {
                if (cySdk == null) {
                    cySdk = new HwSDK();
                }
            }
        }
        return cySdk;
    }

    public void recharge(final Activity paramActivity, final String payBean, HwPayCallBack paramPayCallBack) {
        if (DoubleClickUtils.isOnDoubleClick()) {
            return;
        }
        if (paramActivity != null) {
            this.mWxActivity = paramActivity;
            this.payCallBack = paramPayCallBack;
            HwSdkData.hwPayCallBack = paramPayCallBack;
            if (NetWorkUtils.isNetWork(this.mWxActivity)) {
                onCheckGooglePlayServices(this.mWxActivity, payBean);
            } else {
                paramPayCallBack.onFail(paramActivity.getString(R.string.pay_fail));
            }
        } else {
            paramPayCallBack.onFail("参数为空");
        }
    }

    //检查Google Play服务是否可用
    private void onCheckGooglePlayServices(Activity paramActivity, final String payBean) {
        final int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(paramActivity);
        if (status == ConnectionResult.SUCCESS) {
            createOrder(paramActivity, payBean, "23", "google");
        } else if (GoogleApiAvailability.getInstance().isUserResolvableError(status)) {
            GoogleApiAvailability.getInstance().getErrorDialog(paramActivity, status, 200).show();
        } else {
            payCallBack.onFail(paramActivity.getString(R.string.pay_fail));
        }
    }

    private void createOrder(final Activity paramActivity, final String payBean, String type, String qbPkg) {
        if (paramActivity != null) {
            if (StringUtils.isAllNotEmpty(payBean, qbPkg)) {
                goBuy(paramActivity, payBean);
            }
        }
    }

    private void goBuy(Activity activity, String res) {
        try {
            Log.d("EsGooglePay", "******" + res);
            Intent intent = new Intent(activity, HwPayActivity.class);
            intent.putExtra("sku", res);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCreate(Activity paramActivity) {
        if (paramActivity != null) {
            this.mWxActivity = paramActivity;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent paramIntent) {

    }

    public void onNewIntent(Intent paramIntent) {
    }

    public void onResume(Activity paramActivity) {
        if (paramActivity != null) {
            this.mWxActivity = paramActivity;
        }
    }

    public void onReStart(Activity paramActivity) {

    }

    public void onStart(Activity paramActivity) {

    }

    public void onPause(Activity paramActivity) {

    }

    public void onStop(Activity paramActivity) {

    }

    public void onDestroy(Activity paramActivity) {
        Log.d(mWxTag, "onDestroy");
    }

    public void showUpDialog(final Activity paramActivity, final String http) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(paramActivity);
        builder.setMessage(R.string.sq_update);
        builder.setPositiveButton(R.string.sq_sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.openBrowser(paramActivity, http);
            }
        });
        builder.setNegativeButton(R.string.sq_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
