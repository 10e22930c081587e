/*
 * Checks what the application's startup leaves in place under Robolectric: the stored device id
 * and version code, Facebook and Firebase initialization, and the Language header on server calls.
 * Robolectric creates the DkmxApplication before the test runs, so the AppsFlyer check has to call
 * onCreate a second time with AppsFlyerLib.getInstance mocked.
 */
package com.calvitia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;

import com.appsflyer.AppsFlyerLib;
import com.calvitia.dkmx.BindEmail;
import com.calvitia.dkmxBean.DkmxRoleBean;
import com.calvitia.proxy.LocalServer;
import com.calvitia.proxy.UpRoleHttpProxy;
import com.calvitia.utils.CalviTiaData;
import com.calvitia.utils.Utils;
import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startSetsUpTheServerTheIdsAndTheSdks() throws Exception {
        DkmxApplication app = (DkmxApplication) RuntimeEnvironment.getApplication();
        assertEquals(Utils.getUdid(app), CalviTiaData.AndroidId);
        assertEquals(1, CalviTiaData.vCode);
        assertTrue(FacebookSdk.isInitialized());
        assertEquals("1:000000000000:android:0000000000000000",
                FirebaseApp.getInstance().getOptions().getApplicationId());

        MockWebServer server = LocalServer.start();
        server.enqueue(new MockResponse().setBody("{}"));
        // A launched BindEmail screen supplies the Activity the role call needs; takeRequest below
        // blocks until that request reaches the local server.
        UpRoleHttpProxy.upRoleHttpProxy(Robolectric.buildActivity(BindEmail.class).setup().get(), new DkmxRoleBean());
        RecordedRequest request = server.takeRequest();
        assertEquals("/", request.getPath());
        assertEquals("en", request.getHeader("Language"));
        server.shutdown();

        // The static mock lives only inside this block, so onCreate must run inside it for startup
        // to reach the mocked library.
        try (MockedStatic<AppsFlyerLib> appsFlyer = mockStatic(AppsFlyerLib.class)) {
            AppsFlyerLib lib = mock(AppsFlyerLib.class);
            appsFlyer.when(AppsFlyerLib::getInstance).thenReturn(lib);
            app.onCreate();
            verify(lib).init(eq("placeholder-af-dev-key"), any(), eq(app));
            verify(lib).start(app);
        }
    }
}
