/*
 * Shows short toasts from any thread. Calls made off the main thread are posted to the main
 * looper. One static Toast is reused, so each new message replaces the text in place rather than
 * queueing another toast.
 */
package com.calvitia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class DkmxToast {
    private static Toast toast;
    public static void toast(final Context ctx, final String msg){
        if(Looper.getMainLooper() == Looper.myLooper()){
            doShowToast(ctx,msg);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable(){
                public void run() {
                    doShowToast(ctx, msg);
                }

            });
        }
    }

    private static void doShowToast(Context context, String text) {
        // The Context from the first call is kept inside the cached Toast and is used for every
        // later message.
        if(toast == null){
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        }else {
            toast.setText(text);
        }
        toast.show();
    }
}
