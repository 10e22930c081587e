/*
 * Sends attribution and in-app events to AppsFlyer through a lazily created singleton. Call order
 * matters: initSdk stores the context that every event uses, initAppFly initializes and starts the
 * AppsFlyer SDK with a dev key, and only then do registerPost, keepPost, czPost and customEvent
 * log events. Each event method builds a map of string values and routes it through eventTrack.
 * Exceptions are printed and swallowed, so a failed report never reaches the caller.
 */
package com.calvitia.report;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppFlyReport {
    private static AppFlyReport instance = null;
    /**
     * Set only by initSdk; eventTrack passes it to logEvent, so events logged before initSdk carry
     * a null context.
     */
    Context mContext;

    private AppFlyReport() {
    }

    /**
     * Lazily creates the single instance on first use and returns that same instance on later
     * calls.
     */
    public static AppFlyReport getInstance() {
        if (instance == null) {
            instance = new AppFlyReport();
        }
        return instance;
    }

    /**
     * A null context is logged and ignored, and any context stored earlier is kept.
     */
    public void initSdk(Context context) {
        try {
            Log.d("AppFlyReport", "initSdk");
            if (context != null) {
                mContext = context;
            } else {
                Log.d("AppFlyReport", "initSdk Fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The mContext parameter hides the field of the same name, so this method does not set the
     * context that eventTrack later uses.
     */
    public void initAppFly(Context mContext, String afAppKey) {
        // The listener only logs the install conversion and deep-link attribution data it
        // receives; nothing is stored or passed on.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                for (String attrName : map.keySet()) {
                    Log.d("AppFlyReport", "attribute: " + attrName + " = " + map.get(attrName));

                }
            }

            @Override
            public void onConversionDataFail(String s) {
                Log.d("AppFlyReport", "error getting conversion data: " + s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                for (String attrName : map.keySet()) {
                    Log.d("AppFlyReport", "attribute: " + attrName + " = " + map.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String s) {
                Log.d("AppFlyReport", "error onAttributionFailure : " + s);
            }
        };
        // init must come before start, because start begins tracking for the key registered here.
        AppsFlyerLib.getInstance().init(afAppKey, conversionListener, mContext);
        AppsFlyerLib.getInstance().start(mContext);
    }

    public void setUserId(String id) {
        // Tags later events with this id so AppsFlyer can link them to the game's own user
        // account.
        AppsFlyerLib.getInstance().setCustomerUserId(id);
    }

    public void registerPost(String userName, String userId, String mode) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("userName", userName);
            eventValue.put("userId", userId);
            eventValue.put("mode", mode);
            eventTrack(AFInAppEventType.COMPLETE_REGISTRATION, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The caller supplies the event name, and days is sent as a string under "loginDays".
     */
    public void keepPost(String eventName, String days) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("loginDays", days);
            eventTrack(eventName, eventValue);
        } catch (Exception e) { e.printStackTrace();
        }
    }

    /**
     * The same amount string fills both af_price and af_revenue; for example, amount "4.99" with
     * currency "USD" logs a purchase with price and revenue 4.99.
     */
    public void czPost(String amount, String orderId, String currency) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_price", amount);
            eventValue.put("af_revenue", amount);
            eventValue.put("af_currency", currency);
            eventValue.put("af_order_id", orderId);
            eventTrack(AFInAppEventType.PURCHASE, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the named event with an empty value map.
     */
    public void customEvent(String eventName) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventTrack(eventName, eventValue);
        } catch (Exception e) {e.printStackTrace();
        }
    }

    private void eventTrack(String eventName, Map<String, Object> eventValue) {
        try {
            AppsFlyerLib.getInstance().logEvent(mContext, eventName, eventValue);
        } catch (Exception e) { e.printStackTrace(); }
    }
}
