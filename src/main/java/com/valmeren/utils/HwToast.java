/*
 * Shows a short toast from any thread, posting to the main looper when called elsewhere. One
 * static Toast is reused, so a new message replaces the previous text instead of queuing another
 * toast.
 */
package com.valmeren.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class HwToast {

    private static Toast toast;

    public static void toast(final Context ctx, final String msg) {
        boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();
        if (isMainThread) {
            doShowToast(ctx,msg);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    doShowToast(ctx,msg);
                }
            });
        }
    }

    private static void doShowToast(Context context,String str) {
        if (toast == null) {
            toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        } else {
            toast.setText(str);
        }
        toast.show();
    }

}
