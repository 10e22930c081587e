/*
 * Robolectric tests for the small helpers in the two utils packages. They cover the loading
 * dialog, toasts from any thread, dialog width by orientation, the language code, manifest and
 * store helpers, network checks, the device id, bitmap encoding and the HTML fetch. Several
 * helpers exist in both com.valmeren.utils and com.calvitia.utils, and the tests check that both
 * copies give the same answers. installBrowser and assertChooserOpened are public static, so other
 * tests can use them to check a browser open.
 */
package com.valmeren.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calvitia.dkmx.BindEmail;
import com.calvitia.dkmx.DkmxBaseDialog;
import com.calvitia.proxy.GameApi;
import com.calvitia.proxy.LocalServer;
import com.calvitia.utils.DkmxToast;
import com.valmeren.adve.R;
import com.valmeren.adve.RewardDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the code on a new thread and joins it, then idles the main looper so that anything the
     * code posted to the main thread, such as a toast, has run before the test asserts.
     */
    private static void offMainThread(Runnable runnable) throws InterruptedException {
        Thread thread = new Thread(runnable);
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadingDialogAndToastsShow() throws Exception {
        // The loading dialog shows the fixed text "Loading..." and stopLoading dismisses it; the
        // test keeps the dialog reference so it can check it after the stop.
        HwLoad.showLoading(Robolectric.buildActivity(BindEmail.class).setup().get(), false);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("Loading...", ((TextView) loading.findViewById(R.id.tv_load_msg)).getText().toString());
        HwLoad.stopLoading();
        assertFalse(loading.isShowing());

        HwToast.toast(app, "on the main thread");
        assertEquals("on the main thread", ShadowToast.getTextOfLatestToast());
        // Off the main thread the toast has to be posted to the main looper, which offMainThread
        // idles before the check.
        offMainThread(() -> HwToast.toast(app, "off it"));
        assertEquals("off it", ShadowToast.getTextOfLatestToast());
        offMainThread(() -> DkmxToast.toast(app, "off it too"));
        assertEquals("off it too", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void baseDialogWidthFollowsOrientation() {
        Activity portrait = Robolectric.buildActivity(BindEmail.class).setup().get();
        // An anonymous subclass whose initializer sets a bare View as content, so the dialog can
        // be shown and its width read.
        Dialog tall = new DkmxBaseDialog(portrait) {{ setContentView(new View(portrait)); }};
        tall.show();
        // In portrait the width is 95% of RewardDialog.getWidth, truncated; for example, 320 gives
        // 304.
        assertEquals((int) (RewardDialog.getWidth(portrait) * 0.95), tall.getWindow().getAttributes().width);

        // The +land qualifier applies to activities built after it; in landscape the width drops
        // to 45%, so 470 gives 211 (211.5 truncated).
        RuntimeEnvironment.setQualifiers("+land");
        Activity landscape = Robolectric.buildActivity(BindEmail.class).setup().get();
        Dialog wide = new DkmxBaseDialog(landscape, 0) {{ setContentView(new View(landscape)); }};
        wide.show();
        assertEquals((int) (RewardDialog.getWidth(landscape) * 0.45), wide.getWindow().getAttributes().width);
    }

    @Test
    public void languageFollowsTheLocale() {
        // The default locale gives "en", simplified Chinese gives "zh" and Chinese for the TW
        // region gives "zh_ft".
        assertEquals("en", AppUtils.getLanguage(app));
        RuntimeEnvironment.setQualifiers("b+zh+Hans");
        assertEquals("zh", AppUtils.getLanguage(app));
        RuntimeEnvironment.setQualifiers("zh-rTW");
        assertEquals("zh_ft", AppUtils.getLanguage(app));
    }

    @Test
    public void appHelpersReadTheManifestAndOpenTheStoreAndTheBrowser() {
        // Reads a meta-data value from the test manifest.
        assertEquals("placeholder-af-dev-key", AppUtils.getMataDataValue(app, "AF_DEV_KEY"));
        // installGooglePlay stays false until a package named com.android.vending is installed in
        // the shadow package manager.
        assertFalse(AppUtils.installGooglePlay(app));
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(playStore);
        assertTrue(AppUtils.installGooglePlay(app));

        AppUtils.launchAppDetail(app, "com.game.example");
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.game.example", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        String page = "https://game.example/news";
        installBrowser(app, page);
        Activity activity = Robolectric.buildActivity(BindEmail.class).setup().get();
        // openBrowser is expected to start a chooser whose wrapped intent carries the same URL.
        AppUtils.openBrowser(activity, page);
        assertChooserOpened(activity, page);
    }

    /** Gives the package manager a browser for ACTION_VIEW of the url, which openBrowser looks for. */
    public static void installBrowser(Context context, String url) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.browser.example";
        browser.activityInfo.name = "com.browser.example.Browser";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }

    /**
     * Pops the next activity the given one started and checks that it is a chooser whose
     * EXTRA_INTENT views the url; because the intent is consumed, each open can be checked only
     * once.
     */
    public static void assertChooserOpened(Activity activity, String url) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(url, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void noActiveNetworkMeansNoNetwork() {
        // With no active network, both network helpers in both packages report false.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(NetWorkUtils.isNetWork(app));
        assertFalse(NetWorkUtils.isNetWorkConnect(app));
        assertFalse(com.calvitia.utils.NetWorkUtils.isNetWork(app));
        assertFalse(com.calvitia.utils.NetWorkUtils.isNetWorkConnect(app));
    }

    @Test
    public void udidStaysTheSame() {
        // The id is non-empty and stays the same across calls and between the two Utils classes.
        String udid = Utils.getUdid(app);
        assertFalse(udid.isEmpty());
        assertEquals(udid, Utils.getUdid(app));
        assertEquals(udid, com.calvitia.utils.Utils.getUdid(app));
    }

    @Test
    public void bitmapsGoToBase64AndBackAndLargeOnesAreDownSampled() {
        // A 40x30 bitmap keeps its size through the Base64 round trip.
        Bitmap back = SQBitmapUtil.base64ToBitmap(SQBitmapUtil.bitmapToBase64(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        assertEquals(40, back.getWidth());
        assertEquals(30, back.getHeight());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // An 800x400 PNG read for a 100x100 target comes back at a quarter of its size, 200x100,
        // so the shorter side just meets the target and the aspect ratio is kept.
        Bitmap small = SQBitmapUtil.readBitmapFromByteArray(png.toByteArray(), 100, 100);
        assertEquals(200, small.getWidth());
        assertEquals(100, small.getHeight());
    }

    @Test
    public void getHtmlReadsThePage() throws Exception {
        // LocalServer answers requests to GameApi.BASE_APi_URL, so getHtml returns the queued
        // body.
        MockWebServer server = LocalServer.start();
        server.enqueue(new MockResponse().setBody("<html>news</html>"));
        assertEquals("<html>news</html>", JsonHtml.getHtml(GameApi.BASE_APi_URL + "news.html"));
        server.shutdown();
    }
}
