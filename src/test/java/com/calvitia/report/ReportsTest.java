/*
 * Checks what the AppsFlyer, Facebook and Firebase report wrappers send, by mocking each SDK's
 * static entry point so the wrappers receive Mockito mocks. Each test verifies event names
 * together with their parameter maps or Bundles.
 */
package com.calvitia.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;

import android.app.Application;
import android.os.Bundle;

import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Verifies that the event was logged exactly once with a Bundle, and returns that Bundle so
     * its keys can be checked.
     */
    private static Bundle logged(AppEventsLogger logger, String event) {
        ArgumentCaptor<Bundle> params = ArgumentCaptor.forClass(Bundle.class);
        verify(logger).logEvent(eq(event), params.capture());
        return params.getValue();
    }

    /**
     * Does the same check for Firebase Analytics.
     */
    private static Bundle logged(FirebaseAnalytics analytics, String event) {
        ArgumentCaptor<Bundle> params = ArgumentCaptor.forClass(Bundle.class);
        verify(analytics).logEvent(eq(event), params.capture());
        return params.getValue();
    }

    @Test
    public void appsFlyerGetsTheUserAndTheEvents() {
        try (MockedStatic<AppsFlyerLib> appsFlyer = mockStatic(AppsFlyerLib.class)) {
            AppsFlyerLib lib = mock(AppsFlyerLib.class);
            appsFlyer.when(AppsFlyerLib::getInstance).thenReturn(lib);
            AppFlyReport report = AppFlyReport.getInstance();
            report.setUserId("u1");
            report.registerPost("player", "u1", "email");
            report.keepPost("login_day_2", "2");
            // The first argument is the price, which the wrapper sends as both af_price and
            // af_revenue.
            report.czPost("9.99", "order1", "USD");
            // An event with no parameters still goes out, carrying an empty map.
            report.customEvent("open_shop");

            verify(lib).setCustomerUserId("u1");
            verify(lib).logEvent(app, AFInAppEventType.COMPLETE_REGISTRATION,
                    Map.of("userName", "player", "userId", "u1", "mode", "email"));
            verify(lib).logEvent(app, "login_day_2", Map.of("loginDays", "2"));
            verify(lib).logEvent(app, AFInAppEventType.PURCHASE,
                    Map.of("af_price", "9.99", "af_revenue", "9.99", "af_currency", "USD", "af_order_id", "order1"));
            verify(lib).logEvent(app, "open_shop", Map.of());
        }
    }

    @Test
    public void facebookGetsTheEvents() {
        try (MockedStatic<AppEventsLogger> loggers = mockStatic(AppEventsLogger.class)) {
            AppEventsLogger logger = mock(AppEventsLogger.class);
            // Only newLogger called with this Application is stubbed, so a wrapper that built its
            // logger from any other context would get null.
            loggers.when(() -> AppEventsLogger.newLogger(app)).thenReturn(logger);
            FacebookReport.loginDays("login_day_3");
            FacebookReport.otherLoginDays("5");
            FacebookReport.registration("email");
            BigDecimal amount = new BigDecimal("9.99");
            FacebookReport.purchase(amount, Currency.getInstance("USD"));
            FacebookReport.customEvent("open_shop", "gold");

            // loginDays sends the event name with no parameters.
            verify(logger).logEvent("login_day_3");
            assertEquals("5", logged(logger, "other_DayS_login").getString("LoginDays"));
            assertEquals("email", logged(logger, AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION)
                    .getString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD));
            assertEquals("gold", logged(logger, "open_shop").getString(AppEventsConstants.EVENT_PARAM_CONTENT));
            // purchase logs through logPurchase, putting the amount text under the content key and
            // the currency code beside it.
            ArgumentCaptor<Bundle> params = ArgumentCaptor.forClass(Bundle.class);
            verify(logger).logPurchase(eq(amount), eq(Currency.getInstance("USD")), params.capture());
            assertEquals("9.99", params.getValue().getString(AppEventsConstants.EVENT_PARAM_CONTENT));
            assertEquals("USD", params.getValue().getString(AppEventsConstants.EVENT_PARAM_CURRENCY));
        }
    }

    @Test
    public void firebaseGetsTheEventsWithTheirParams() {
        FirebaseAnalytics analytics = mock(FirebaseAnalytics.class);
        try (MockedStatic<FirebaseAnalytics> firebase = mockStatic(FirebaseAnalytics.class)) {
            firebase.when(() -> FirebaseAnalytics.getInstance(app)).thenReturn(analytics);
            // The wrapper must keep the instance it gets here, because the later calls run after
            // the static mock is closed.
            FireBaseReport.getInstance().initFireBase(app);
        }
        FireBaseReport report = FireBaseReport.getInstance();
        report.fireReg("sign_up", "email");
        report.fireLogin("login", "player");
        report.fireCustom("open_shop", "gold");
        report.logEvent("tutorial_done");

        assertEquals("email", logged(analytics, "sign_up").getString("method"));
        Bundle login = logged(analytics, "login");
        assertEquals("player", login.getString("content"));
        // The wrapper fills in start_date itself, so only its presence is checked.
        assertFalse(login.getString("start_date").isEmpty());
        assertEquals("gold", logged(analytics, "open_shop").getString("eventParam1"));
        // logEvent with only a name passes a null Bundle.
        verify(analytics).logEvent(eq("tutorial_done"), isNull());
    }
}
