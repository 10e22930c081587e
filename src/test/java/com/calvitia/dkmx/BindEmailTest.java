/*
 * Drives the email-binding WebView screen under Robolectric: the page it loads, the JavaScript
 * bridge it registers, the loading dialog around page loads, the SSL error question and the
 * browser helper. setUp gives each test a freshly created and resumed screen.
 */
package com.calvitia.dkmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvitia.utils.CalviTiaData;
import com.calvitia.utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BindEmailTest {
    private static final String PAGE = "https://h5sdk.example/h5sdk-14/bindemail-and.html";

    private BindEmail screen;
    private WebView webView;
    private ShadowWebView shadowWebView;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the page load has already been requested when
        // each test begins.
        screen = Robolectric.buildActivity(BindEmail.class).setup().get();
        webView = screen.findViewById(R.id.bind_email);
        shadowWebView = shadowOf(webView);
    }

    /**
     * Runs queued main-thread work, then advances the clock 300 ms so that tasks posted with a
     * delay also run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void pageLoadsAndItsBridgeAnswersAndCloses() throws Exception {
        assertEquals(PAGE, shadowWebView.getLastLoadedUrl());
        CalviTiaData.userName = "player";
        CalviTiaData.userUid = "42";
        // The bridge is registered under the name android, which is how page scripts reach it.
        BindEmail.MJavascriptInterface bridge = (BindEmail.MJavascriptInterface) shadowWebView.getJavascriptInterface("android");
        // initBindEmail returns a JSON string built from the device id, app id, channel, language
        // and the user in CalviTiaData at call time, which is why the user fields are set just
        // before.
        JSONObject config = new JSONObject(bridge.initBindEmail());
        assertEquals(Utils.getUdid(screen), config.getString("udid"));
        assertEquals(CalviTiaData.AppId, config.getString("appid"));
        assertEquals(CalviTiaData.AppChannel, config.getString("channel"));
        assertEquals("en", config.getString("language"));
        assertEquals("player", config.getString("username"));
        assertEquals("42", config.getString("userid"));
        // WebView exposes only methods carrying @JavascriptInterface to page scripts, so without
        // the annotation the page could not reach its callback.
        assertTrue(bridge.getClass().getMethod("bindemailCallback", String.class).isAnnotationPresent(JavascriptInterface.class));

        bridge.closeWeb();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loadingShowsWhileThePageLoads() {
        WebViewClient client = shadowWebView.getWebViewClient();
        // The client callbacks are invoked directly: starting a load shows a dialog, and finishing
        // it dismisses that same dialog.
        client.onPageStarted(webView, PAGE, null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        client.onPageFinished(webView, PAGE);
        assertFalse(loading.isShowing());
    }

    @Test
    public void sslErrorAsksWhetherToGoOn() {
        SslErrorHandler proceeding = mock(SslErrorHandler.class);
        askOnSslError(proceeding).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        verify(proceeding).proceed();
        verify(proceeding, never()).cancel();
        assertFalse(screen.isFinishing());

        SslErrorHandler cancelling = mock(SslErrorHandler.class);
        askOnSslError(cancelling).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        verify(cancelling).cancel();
        assertTrue(screen.isFinishing());
    }

    private AlertDialog askOnSslError(SslErrorHandler handler) {
        shadowWebView.getWebViewClient().onReceivedSslError(webView, handler, null);
        idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.ssl), shadowOf(ask).getMessage().toString());
        return ask;
    }

    @Test
    public void openSuperBrowserOpensOnlyUrls() {
        Application app = RuntimeEnvironment.getApplication();
        BindEmail.openSuperBrowser(app, "not a url");
        assertNull(shadowOf(app).getNextStartedActivity());
        BindEmail.openSuperBrowser(app, "https://game.example/help");
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://game.example/help", view.getDataString());
    }
}
