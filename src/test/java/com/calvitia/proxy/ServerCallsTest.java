/*
 * Runs the SDK's server calls against a local MockWebServer and checks both the posted form and
 * what reaches the callbacks. Replies are queued with answer in the order the calls will consume
 * them. Each callback appends a line to results, and LocalServer.idleUntil runs the main looper
 * until the expected count of lines exists. form() reads recorded requests in arrival order, so
 * the first form checked in a test belongs to that test's first call.
 */
package com.calvitia.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.calvitia.callback.DkmxInitCallBack;
import com.calvitia.callback.DkmxUpCallback;
import com.calvitia.callback.DkmxgpHttpCallback;
import com.calvitia.dkmx.BindEmail;
import com.calvitia.dkmxBean.DkmxRoleBean;
import com.calvitia.utils.CalviTiaData;
import com.valmeren.adve.HwSDK;
import com.valmeren.adve.R;
import com.valmeren.utils.HelpersTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
    private static final String GAME_PAGE = "https://game.example/index.html";
    /**
     * The init reply carries the game page address Base64-encoded in data.randomCode; the init
     * test expects RandomCode to hold the decoded address.
     */
    private static final String INIT_OK = "{\"stateCode\":1,\"data\":{\"randomCode\":\""
            + Base64.getEncoder().encodeToString(GAME_PAGE.getBytes()) + "\"}}";

    /**
     * Each callback adds one entry here, so the list order is the order in which the answers
     * arrived.
     */
    private final List<String> results = new ArrayList<>();
    private final DkmxInitCallBack initCallBack = new DkmxInitCallBack() {
        @Override
        public void onSuccess(String msg) {
            results.add("ok");
        }

        @Override
        public void onFail(int code) {
            results.add("fail " + code);
        }
    };
    /**
     * One recorder serves both callback interfaces, since each only reports a message on success
     * or failure.
     */
    private final Recorder recorder = new Recorder();
    private MockWebServer server;
    private Activity activity;

    /** Writes down what the pay-list and version-update calls answer. */
    private class Recorder implements DkmxgpHttpCallback, DkmxUpCallback {
        @Override
        public void onSuccess(String msg) {
            results.add("ok " + msg);
        }

        @Override
        public void onFail(String msg) {
            results.add("fail " + msg);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Each test gets a new server on a new port, and start points GameApi at it.
        server = LocalServer.start();
        // BindEmail is launched only to provide a live Activity for the calls and their dialogs.
        activity = Robolectric.buildActivity(BindEmail.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void answer(String... bodies) {
        for (String body : bodies) {
            server.enqueue(new MockResponse().setBody(body));
        }
    }

    private Map<String, String> form() throws InterruptedException {
        return LocalServer.form(server.takeRequest());
    }

    @Test
    public void initStoresTheGamePageOnStateCodeOneAndFailsOtherwise() throws Exception {
        answer(INIT_OK, "{\"stateCode\":0}");
        // Clearing RandomCode first proves that the value comes from this reply.
        CalviTiaData.RandomCode = "";
        InitHttpProxy.initHttpProxy(activity, initCallBack);
        LocalServer.idleUntil(() -> results.size() == 1);
        assertEquals(GAME_PAGE, CalviTiaData.RandomCode);
        Map<String, String> form = form();
        assertEquals("sdk.game.initsdk", form.get("service"));
        assertEquals(CalviTiaData.AppId, form.get("appid"));
        JSONObject data = new JSONObject(form.get("data"));
        assertEquals(CalviTiaData.AndroidId, data.getString("udid"));
        assertEquals(CalviTiaData.AppChannel, data.getString("channel"));

        // The second call reads the queued stateCode 0 reply, which reaches onFail with code 0.
        InitHttpProxy.initHttpProxy(activity, initCallBack);
        LocalServer.idleUntil(() -> results.size() == 2);
        assertEquals(List.of("ok", "fail 0"), results);
    }

    @Test
    public void payListLoadsWhileWaitingAndNeedsAMessage() throws Exception {
        QzfHttpProxy.qHttpProxy(activity, recorder);
        // No reply is queued yet, so the call is still waiting when the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        String payList = "{\"stateCode\":1,\"message\":\"ok\",\"data\":[]}";
        // The second reply lacks message, and the expected "fail " entry shows that onFail then
        // receives an empty message.
        answer(payList, "{\"stateCode\":1}");
        LocalServer.idleUntil(() -> results.size() == 1);
        assertFalse(loading.isShowing());
        assertEquals("sdk.pay.getPayList", form().get("service"));

        QzfHttpProxy.qHttpProxy(activity, recorder);
        LocalServer.idleUntil(() -> results.size() == 2);
        // On success the callback receives the whole response body, not just the data list.
        assertEquals(List.of("ok " + payList, "fail "), results);
    }

    @Test
    public void versionUpdateHandsOverTheUrlOnlyForCodeOne() throws Exception {
        String update = "{\"state\":{\"code\":\"%s\"},\"data\":{\"url\":\"https://game.example/new.apk\"}}";
        // Only state.code 1 hands data.url to onSuccess; code 2 ends in onFail with 0.
        answer(String.format(update, "1"), String.format(update, "2"));
        UpHttpProxy.upHttpProxy(activity, recorder);
        LocalServer.idleUntil(() -> results.size() == 1);
        UpHttpProxy.upHttpProxy(activity, recorder);
        LocalServer.idleUntil(() -> results.size() == 2);
        assertEquals(List.of("ok https://game.example/new.apk", "fail 0"), results);
        Map<String, String> form = form();
        assertEquals("sdk.info.versionUpdate", form.get("service"));
        // gameversion is sent as a number equal to CalviTiaData.vCode.
        assertEquals(CalviTiaData.vCode, new JSONObject(form.get("data")).getLong("gameversion"));
    }

    @Test
    public void updateQuestionOpensTheBrowserOnlyOnOk() {
        String url = "https://game.example/new.apk";
        HelpersTest.installBrowser(activity, url);

        HwSDK.getInstance().showUpDialog(activity, url);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.sq_update), shadowOf(ask).getMessage().toString());
        // Declining closes the question without starting any activity.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        HwSDK.getInstance().showUpDialog(activity, url);
        // Accepting opens a chooser for the update URL, which HelpersTest checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HelpersTest.assertChooserOpened(activity, url);
    }

    @Test
    public void enterGamePostsTheRole() throws Exception {
        DkmxRoleBean role = new DkmxRoleBean();
        role.uId = "u1";
        role.serverId = "s1";
        role.serverName = "Server One";
        role.roleId = "r1";
        role.roleName = "Hero";
        role.roleLevel = "12";
        role.roleVip = "3";
        // The reply content is not checked; it only lets the call complete, and form() waits for
        // the request itself.
        answer("{}");
        UpRoleHttpProxy.upRoleHttpProxy(activity, role);
        Map<String, String> form = form();
        assertEquals("sdk.game.entergame", form.get("service"));
        JSONObject data = new JSONObject(form.get("data"));
        assertEquals("u1", data.getString("uid"));
        assertEquals("s1", data.getString("serverId"));
        assertEquals("Server One", data.getString("serverName"));
        // Field names change on the wire: roleId goes out as roleID and roleVip as payLevel.
        assertEquals("r1", data.getString("roleID"));
        assertEquals("Hero", data.getString("roleName"));
        assertEquals("12", data.getString("roleLevel"));
        assertEquals("3", data.getString("payLevel"));
    }

    @Test
    public void serverErrorFailsAndOneDroppedConnectionIsSentAgain() throws Exception {
        // A 500 reply becomes an IOException in RequestHandler, and init reports it as code 0.
        server.enqueue(new MockResponse().setResponseCode(500).setSocketPolicy(SocketPolicy.DISCONNECT_AT_END));
        // The next connection is dropped before any reply; the expected "ok" shows that the
        // request is sent again and gets INIT_OK.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        answer(INIT_OK);
        InitHttpProxy.initHttpProxy(activity, initCallBack);
        LocalServer.idleUntil(() -> results.size() == 1);
        InitHttpProxy.initHttpProxy(activity, initCallBack);
        LocalServer.idleUntil(() -> results.size() == 2);
        assertEquals(List.of("fail 0", "ok"), results);
    }
}
