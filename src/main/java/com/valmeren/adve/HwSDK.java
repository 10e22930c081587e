/*
 * Singleton that the host app calls to start a purchase. recharge stores the callback both on the
 * instance and in the static HwSdkData.hwPayCallBack, which HwPayActivity reads. It then checks
 * the network and Google Play services, and starts HwPayActivity with the product id as the "sku"
 * extra. The lifecycle hooks either record the latest activity or do nothing, and showUpDialog
 * offers to open a link in a browser.
 */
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
    private static HwSDK instance;
    private final String mTag = "CySDK";
    public HwPayCallBack payCallBack;
    private Activity mActivity;
    private BillingClient mBilling;

    public HwSDK() {
    }

    /**
     * Double-checked locking on OBJECT, so concurrent first calls create one instance.
     */
    public static HwSDK getInstance() {
        if (instance == null) {
            synchronized (OBJECT) {
                if (instance == null) {
                    instance = new HwSDK();
                }
            }
        }
        return instance;
    }

    /**
     * A detected double click returns without calling the callback. A null activity or no network
     * reports onFail, and callBack is used without a null check on those paths.
     */
    public void recharge(final Activity activity, final String payBean, HwPayCallBack callBack) {
        if (DoubleClickUtils.isOnDoubleClick()) {
            return;
        }
        if (activity != null) {
            this.mActivity = activity;
            this.payCallBack = callBack;
            HwSdkData.hwPayCallBack = callBack;
            if (NetWorkUtils.isNetWork(this.mActivity)) {
                onCheckGooglePlayServices(this.mActivity, payBean);
            } else {
                callBack.onFail(activity.getString(R.string.pay_fail));
            }
        } else {
            callBack.onFail("参数为空");
        }
    }

    //检查Google Play服务是否可用
    private void onCheckGooglePlayServices(Activity activity, final String payBean) {
        // Only SUCCESS continues. A user-resolvable status shows the Play services error dialog
        // with request code 200 and fires no callback. Any other status reports onFail.
        final int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        if (status == ConnectionResult.SUCCESS) {
            createOrder(activity, payBean, "23", "google");
        } else if (GoogleApiAvailability.getInstance().isUserResolvableError(status)) {
            GoogleApiAvailability.getInstance().getErrorDialog(activity, status, 200).show();
        } else {
            payCallBack.onFail(activity.getString(R.string.pay_fail));
        }
    }

    private void createOrder(final Activity activity, final String payBean, String type, String qbPkg) {
        if (activity != null) {
            // Proceeds only when both strings are non-empty. Otherwise it returns without
            // notifying the callback. type is not read here.
            if (StringUtils.isAllNotEmpty(payBean, qbPkg)) {
                goBuy(activity, payBean);
            }
        }
    }

    /**
     * An exception from starting the activity is only printed, and the callback is never told.
     */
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

    public void onCreate(Activity activity) {
        if (activity != null) {
            this.mActivity = activity;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    public void onNewIntent(Intent intent) {
    }

    public void onResume(Activity activity) {
        if (activity != null) {
            this.mActivity = activity;
        }
    }

    public void onReStart(Activity activity) {

    }

    public void onStart(Activity activity) {

    }

    public void onPause(Activity activity) {

    }

    public void onStop(Activity activity) {

    }

    public void onDestroy(Activity activity) {
        Log.d(mTag, "onDestroy");
    }

    /**
     * The confirm button passes http to AppUtils.openBrowser, and the cancel button only
     * dismisses.
     */
    public void showUpDialog(final Activity activity, final String http) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.sq_update);
        builder.setPositiveButton(R.string.sq_sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.openBrowser(activity, http);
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
