package com.calvitia.report;

import android.os.Bundle;

import com.calvitia.app.DkmxApplication;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Logs registration, purchase, login-day and custom events to the Facebook App Events SDK. Each
 * static method creates a new AppEventsLogger from the application context returned by
 * DkmxApplication.getContext(), so there is no shared state and no setup method in this class. The
 * caller supplies event names and parameters as strings.
 */
public class FacebookReport {
    /**
     * 频道登录积分
     */
    public static void loginDays(String eventName) {
        // The event is logged under the name the caller passes, with no parameters.
        AppEventsLogger logger = AppEventsLogger.newLogger(DkmxApplication.getContext());
        logger.logEvent(eventName);
    }

    /**
     * 登录天数积分
     */
    public static void otherLoginDays(String days) {
        AppEventsLogger logger = AppEventsLogger.newLogger(DkmxApplication.getContext());
        Bundle params = new Bundle();
        // The day count is sent as a string under "LoginDays", and the event name is fixed.
        params.putString("LoginDays", days);
        logger.logEvent("other_DayS_login", params);
    }

    /**
     * 注册积分
     */
    public static void registration(String registrationMethod) {
        AppEventsLogger logger = AppEventsLogger.newLogger(DkmxApplication.getContext());
        Bundle params = new Bundle();
        // The method string is stored under the SDK's standard registration-method key so Facebook
        // recognises it as a completed registration.
        params.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, registrationMethod);
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params);

    }

    /**
     * 数值-货币值
     */
    public static void purchase(BigDecimal purchaseAmount, Currency currency) {
        AppEventsLogger logger = AppEventsLogger.newLogger(DkmxApplication.getContext());
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD");
        // The amount is also copied as text into the content parameter alongside the purchase
        // value.
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, String.valueOf(purchaseAmount));
        logger.logPurchase(purchaseAmount, currency, params);
    }

    /**
     * 自定义事件
     */
    public static void customEvent(String eventName, String param) {
        AppEventsLogger logger = AppEventsLogger.newLogger(DkmxApplication.getContext());
        Bundle params = new Bundle();
        // The single param is sent under the SDK's content key.
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, param);
        logger.logEvent(eventName, params);
    }
}
