/*
 * Application subclass that runs once when the process starts. It keeps a static application
 * context and fills shared CalviTiaData fields with the device id and version code. It then sets
 * up the global EasyHttp client and starts the AppFly, Facebook and Firebase reporting SDKs. Other
 * code reads the context through getContext, which returns null until onCreate has run.
 */
package com.calvitia.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.calvitia.proxy.ReleaseServer;
import com.calvitia.proxy.RequestHandler;
import com.calvitia.report.AppFlyReport;
import com.calvitia.report.FireBaseReport;
import com.calvitia.utils.CalviTiaData;
import com.calvitia.utils.Utils;
import com.valmeren.utils.AppUtils;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;
import com.hjq.http.EasyConfig;

import okhttp3.OkHttpClient;

public class DkmxApplication extends Application {
    private static Context mAppContext;

    public static Context getContext() {
        return mAppContext;
    }

    @Override
    public void onCreate() {
        mAppContext = getApplicationContext();
        super.onCreate();
        // The device id and version code are stored first, so code run by the init calls that
        // follow can read them.
        CalviTiaData.AndroidId = Utils.getUdid(this);
        CalviTiaData.vCode = AppUtils.getAppVersionCode(this);
        setEasyHttp();
        initAppFly();
        initFacebook();
        initFireBase();
    }

    private void initFireBase() {
        FireBaseReport.getInstance().initSdk(this);
        FireBaseReport.getInstance().initFireBase(this);
        FirebaseApp.initializeApp(this);
    }

    private void initFacebook() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        FacebookSdk.fullyInitialize();
        AppEventsLogger.activateApp(this);
    }

    private void initAppFly() {
        AppFlyReport.getInstance().initSdk(this);
        AppFlyReport.getInstance().initAppFly(this, AppUtils.getMataDataValue(this, "AF_DEV_KEY"));
    }

    /**
     * Builds the global request config once, with logging on, one retry per failed request and a
     * Language header. The header value is read at this moment, so a later locale change does not
     * update it.
     */
    private void setEasyHttp() {
        ReleaseServer server = new ReleaseServer();
        EasyConfig.with(new OkHttpClient())
                .setLogEnabled(true)
                .setServer(server)//需要设置服务器地址
                .setHandler(new RequestHandler(this)
                )
                .setRetryCount(1)
                .addHeader("Language", AppUtils.getLanguage(this))
                .into();
    }

    /**
     * These overrides only pass through to the superclass and add no behaviour of their own.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
