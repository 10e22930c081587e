/*
 * Robolectric tests for the purchase path: the checks and double-tap guard in HwSDK.recharge,
 * HwPayActivity's handling of billing results, the back key and a missing product id, and
 * RewardDialog's tier picker. The shared callBack records each outcome as a string in results, so
 * a test compares the whole list in order. A BindEmail activity built in setUp serves as the
 * calling screen.
 */
package com.valmeren.adve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.calvitia.dkmx.BindEmail;
import com.calvitia.utils.CalviTiaData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.valmeren.callback.HwPayCallBack;
import com.valmeren.utils.HwSdkData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * Product id passed to recharge and to the pay screen; the tests check that it reaches
     * HwPayActivity unchanged in the sku extra.
     */
    private static final String SKU = "com.crazy.douding.6";

    /**
     * Outcomes in call order: "ok", "fail " followed by the message, or "cancel".
     */
    private final List<String> results = new ArrayList<>();
    private final HwPayCallBack callBack = new HwPayCallBack() {
        @Override
        public void onSuccess(String data) {
            results.add("ok");
        }

        @Override
        public void onFail(String data) {
            results.add("fail " + data);
        }

        @Override
        public void onCancel() {
            results.add("cancel");
        }
    };
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Thread.sleep(600); // past the double-tap guard of any earlier payment
        activity = Robolectric.buildActivity(BindEmail.class).setup().get();
    }

    /**
     * Starts HwPayActivity through setup() with the given product id in the sku extra, as recharge
     * does; a null sku exercises the screen's early exit.
     */
    private HwPayActivity payScreen(String sku) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HwPayActivity.class).putExtra("sku", sku);
        return Robolectric.buildActivity(HwPayActivity.class, intent).setup().get();
    }

    /** Runs what is due now, then the 300 ms that HwPayActivity waits before it closes. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void rechargeNeedsAnActivityAndPlayServices() throws Exception {
        // A null activity makes recharge fail at once through the callback with its fixed
        // empty-argument message.
        HwSDK.getInstance().recharge(null, SKU, callBack);
        assertEquals(List.of("fail 参数为空"), results);

        // Waits past the double-tap guard again before the second call.
        Thread.sleep(600);
        // With Play services not reported as available here, recharge shows a dialog and starts no
        // activity.
        HwSDK.getInstance().recharge(activity, SKU, callBack);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rechargeWithPlayServicesStartsThePaymentOncePerDoubleTap() {
        // Play services availability is mocked statically only inside this block, where
        // getInstance returns a mock that reports SUCCESS for this activity.
        try (MockedStatic<GoogleApiAvailability> gms = mockStatic(GoogleApiAvailability.class)) {
            GoogleApiAvailability availability = mock(GoogleApiAvailability.class);
            gms.when(GoogleApiAvailability::getInstance).thenReturn(availability);
            when(availability.isGooglePlayServicesAvailable(activity)).thenReturn(ConnectionResult.SUCCESS);
            // Two calls in a row, well inside the guard window; only the first starts
            // HwPayActivity, as the second getNextStartedActivity returning null shows.
            HwSDK.getInstance().recharge(activity, SKU, callBack);
            HwSDK.getInstance().recharge(activity, SKU, callBack);
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HwPayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(SKU, started.getStringExtra("sku"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void payScreenReportsAndConsumesAPurchaseAndClosesOnCancel() throws Exception {
        // The pay screen reports through the callback kept in HwSdkData, so it is set before the
        // screen starts.
        HwSdkData.hwPayCallBack = callBack;
        HwPayActivity pay = payScreen(SKU);
        // Right after start nothing is reported and the screen stays open; a billing answer
        // arrives only through onPurchasesUpdated.
        idle();
        assertTrue(results.isEmpty());
        assertFalse(pay.isFinishing());

        // An OK result with one purchase whose JSON names this product and a token yields a single
        // "ok" and closes the screen after its 300 ms delay.
        pay.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(),
                List.of(new Purchase("{\"productId\":\"" + SKU + "\",\"purchaseToken\":\"token\"}", "signature")));
        idle();
        assertEquals(List.of("ok"), results);
        assertTrue(pay.isFinishing());

        pay = payScreen(SKU);
        // A user cancel with a null purchase list also closes the screen; only the close is
        // checked here, not what the callback hears.
        pay.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.USER_CANCELED).build(), null);
        idle();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void payScreenAsksOnBackAndClosesWithoutASku() {
        HwPayActivity pay = payScreen(SKU);
        // The back key does not close the screen at once; it shows a confirm dialog, and that
        // dialog's positive button closes the screen.
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(pay.isFinishing());

        // Without a sku extra the screen finishes during setup itself.
        assertTrue(payScreen(null).isFinishing());
    }

    @Test
    public void tierPickerHandsTheChosenProductOver() {
        List<String> chosen = new ArrayList<>();
        // chosen::add collects the product id the picker hands to its listener.
        RewardDialog picker = new RewardDialog(activity, chosen::add);
        picker.show();
        // The dialog width is 80% of RewardDialog.getWidth for the activity, truncated to int; for
        // example, 320 px gives 256.
        assertEquals((int) (RewardDialog.getWidth(activity) * 0.8), picker.getWindow().getAttributes().width);
        GridView tiers = picker.findViewById(R.id.gv);
        assertEquals(10, tiers.getAdapter().getCount());
        // The last tier's view gets a background drawable.
        assertNotNull(tiers.getAdapter().getView(9, null, tiers).getBackground());

        // firstpay is cleared first so the test can see that the click sets it.
        CalviTiaData.firstpay = false;
        // Clicking position 3 hands over the fourth tier's product id and closes the picker.
        tiers.performItemClick(null, 3, 3);
        assertEquals(List.of("com.crazy.douding.68"), chosen);
        assertTrue(CalviTiaData.firstpay);
        assertFalse(picker.isShowing());
    }
}
