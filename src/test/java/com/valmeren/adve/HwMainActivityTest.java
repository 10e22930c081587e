/*
 * Robolectric tests for HwMainActivity's startup and pay button, each run against a fresh mock
 * HTTP server from LocalServer. setUp starts the server and tearDown shuts it down, so each test
 * queues the init answer before it launches the activity. The activity's init request then gets
 * that queued answer. Handling is asynchronous, so LocalServer.idleUntil waits for a visible
 * result before the test asserts.
 */
package com.valmeren.adve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.GridView;

import com.calvitia.proxy.LocalServer;
import com.valmeren.utils.HwSdkData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Base64;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Also the app's start here: see the README. */
@RunWith(RobolectricTestRunner.class)
public class HwMainActivityTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds the activity through setup() (create, start, resume) and returns the shadow of its
     * game WebView, whose last loaded URL shows what the init answer led to.
     */
    private ShadowWebView launch() {
        HwMainActivity activity = Robolectric.buildActivity(HwMainActivity.class).setup().get();
        return shadowOf((WebView) activity.findViewById(R.id.web_game));
    }

    @Test
    public void initAnswerLoadsTheGamePage() throws Exception {
        // The init answer has stateCode 1 and carries the page URL Base64-encoded in
        // data.randomCode; the test expects the activity to decode it and load exactly that URL.
        String page = "https://game.example/play.html";
        server.enqueue(new MockResponse().setBody("{\"stateCode\":1,\"data\":{\"randomCode\":\""
                + Base64.getEncoder().encodeToString(page.getBytes()) + "\"}}"));
        ShadowWebView web = launch();
        // Right after launch the answer is not handled yet and the URL is still null, so this
        // waits until some URL has been loaded.
        LocalServer.idleUntil(() -> web.getLastLoadedUrl() != null);
        assertEquals(page, web.getLastLoadedUrl());
    }

    @Test
    public void failedInitToastsAndLoadsNothing() throws Exception {
        // A 500 answer makes init fail, which should give a toast and no page load.
        server.enqueue(new MockResponse().setResponseCode(500));
        ShadowWebView web = launch();
        LocalServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Init failed", ShadowToast.getTextOfLatestToast());
        assertNull(web.getLastLoadedUrl());
    }

    @Test
    public void buttonOpensTheTierPickerAndATierStartsAPayment() throws Exception {
        // Init is made to fail so the test can wait on its toast and know startup has settled
        // before tapping the button.
        server.enqueue(new MockResponse().setResponseCode(500));
        HwMainActivity activity = Robolectric.buildActivity(HwMainActivity.class).setup().get();
        LocalServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        activity.findViewById(R.id.btn_pay).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        GridView tiers = picker.findViewById(R.id.gv);
        // The picker offers ten tiers.
        assertEquals(10, tiers.getAdapter().getCount());

        Thread.sleep(600); // past the double-tap guard of any earlier payment
        // Cleared so the test can see that the tier click installs a fresh payment callback; if
        // the click set none, the onSuccess call below would throw a NullPointerException.
        HwSdkData.hwPayCallBack = null;
        tiers.performItemClick(null, 0, 0);
        assertFalse(picker.isShowing());
        // Calling the installed callback with an empty payload acts as a finished payment, which
        // should produce the success toast.
        HwSdkData.hwPayCallBack.onSuccess("");
        assertEquals("Payment done", ShadowToast.getTextOfLatestToast());
    }
}
