/*
 * Sends analytics events to Firebase Analytics through a lazily created singleton. initFireBase
 * must run before any logging, because both logEvent overloads use mFireBaseAnalytics, which it
 * sets. fireReg, fireLogin and fireCustom each build a FireBaseParams with fixed keys and pass it
 * to logEvent, printing and swallowing any exception. initSdk only stores a context and does not
 * affect Firebase logging.
 */
package com.calvitia.report;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.valmeren.utils.AppUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FireBaseReport {
    private static FireBaseReport sInstance = null;
    /**
     * Stays null until initFireBase runs.
     */
    private FirebaseAnalytics mFireBaseAnalytics;
    Context mContext;

    private FireBaseReport() {
    }

    public static FireBaseReport getInstance() {
        if (sInstance == null) {
            sInstance = new FireBaseReport();
        }
        return sInstance;
    }

    public void initSdk(Context context) {
        try {
            Log.d("FireBaseReport", "initSdk");
            if (context != null) {
                mContext = context;
            } else {
                Log.d("FireBaseReport", "initSdk Fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initFireBase(Context mContext) {
        // The application context is used, so the analytics instance does not hold on to the
        // activity that was passed in.
        mFireBaseAnalytics = FirebaseAnalytics.getInstance(mContext.getApplicationContext());
    }

    public void logEvent(final String name, FireBaseParams params) {
        // A null params logs the event without parameters.
        Bundle bundle = params == null ? null : params.getBundleParams();
        // This overload has no try block, so calling it before initFireBase throws a
        // NullPointerException to the caller.
        mFireBaseAnalytics.logEvent(name, bundle);
    }

    public void fireReg(String eventName, String eventParam1) {
        try {
            FireBaseParams build = new FireBaseParams.Builder()
                    .param1("method", eventParam1)
                    .build();
            // Goes through the singleton, so the event is logged by the same instance whichever
            // object this is called on.
            FireBaseReport.getInstance().logEvent(eventName, build);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fireLogin(String eventName, String userName) {
        try {
            FireBaseParams build = new FireBaseParams.Builder()
                    .param1("start_date", AppUtils.getTrueTimeNow())
                    .param2("content", userName)
                    .build();
            FireBaseReport.getInstance().logEvent(eventName, build);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fireCustom(String eventName, String eventParam1) {
        try {
            FireBaseParams build = new FireBaseParams.Builder()
                    .param1("eventParam1", eventParam1)
                    .build();
            FireBaseReport.getInstance().logEvent(eventName, build);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 事件跟踪-没有参数
     */
    public void logEvent(final String name) {
        try {
            // Unlike the other logEvent overload, this one catches exceptions, so a call before
            // initFireBase is only printed.
            mFireBaseAnalytics.logEvent(name, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
