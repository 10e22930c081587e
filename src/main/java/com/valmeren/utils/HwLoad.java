/*
 * Keeps at most one loading dialog through a static reference. showLoading dismisses any dialog
 * still held before it builds and shows a new one, and stopLoading dismisses and forgets it. Both
 * lock on the class, so the reference is not swapped halfway through an update.
 */
package com.valmeren.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valmeren.adve.R;

/**
 * @description: 加载进度管理类
 */
public class HwLoad {

    /**
     * Null when no loading dialog is held.
     */
    private static Dialog mDialog;

    public static void showLoading(Context mContext, boolean isCancelable) {
        synchronized (HwLoad.class) {
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
            initLoadView(mContext, isCancelable);
        }
    }

    private static void initLoadView(Context mContext, boolean isCancelable) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_loading, null);
        TextView loadMsg = v.findViewById(R.id.tv_load_msg);
        loadMsg.setText(String.format("%s...", "Loading"));
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.BaseDialogStyle);
        mDialog = builder.create();
        // The back key closes it only when isCancelable is true; taps outside never do.
        mDialog.setCancelable(isCancelable);
        mDialog.setCanceledOnTouchOutside(false);
        // The custom view is installed on the window only after show(), once the dialog has built
        // its own layout.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
        mDialog.getWindow().setContentView(v);
    }

    public static void stopLoading() {
        synchronized (HwLoad.class) {
            if (mDialog != null) {
                try {
                    mDialog.dismiss();
                    mDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
