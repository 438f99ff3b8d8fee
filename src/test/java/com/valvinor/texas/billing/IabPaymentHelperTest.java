/*
 * Robolectric tests of the purchase path, from Lua's callGoogleIAP through the purchase screen's
 * result to the log lines it leaves. Helpers count log messages by tag and prefix. The counts add
 * up over the whole test, so each assertion states a running total since launch. The last test
 * clears the helper singleton to reach the unsupported case.
 */
package com.valvinor.texas.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.utils.R;
import com.valvinor.texas.StartGame;
import com.valvinor.texas.pay.order.OrderManager;

import java.lang.reflect.Field;
import java.time.Duration;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IabPaymentHelperTest {

    static long logs(String tag, String start) {
        // Counts the messages under tag that begin with start, since the test began; a later call
        // includes the earlier matches.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(start)).count();
    }

    static ShadowActivity.IntentForResult buy(AppActivity game, String sku) {
        // Passes "order-77" as the extra data, then idles a second of looper time so the queued
        // purchase start runs; returns null if no screen was started.
        AppActivity.callGoogleIAP(sku, "order-77");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(game).getNextStartedActivityForResult();
    }

    @Test
    public void setupEndsReadyAndQueriesInventory() {
        StartGame.launch();
        assertTrue(IabPaymentHelper.getInstance().isReady());
        // Exactly one successful inventory query, made by the setup during launch.
        assertEquals(1, logs("CardroomIabHelper", "success to query inventory: 0"));
    }

    @Test
    public void purchaseScreenAnswers() {
        AppActivity game = StartGame.launch().get();
        ShadowActivity.IntentForResult started = buy(game, "chip_3");
        assertEquals("chip_3", started.intent.getStringExtra("sku"));
        // The purchase screen has to be started with this request code for its result to be
        // recognised.
        assertEquals(10001, started.requestCode);

        Intent answer = new Intent()
                .putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA, "{\"productId\":\"chip_3\",\"purchaseToken\":\"t3\"}")
                .putExtra(IabHelper.RESPONSE_INAPP_SIGNATURE, "c2lnbmF0dXJl");
        // a result for another request code is not the purchase's
        OrderManager.getInstance().onActivityResult(10002, Activity.RESULT_OK, answer);
        // A result under a different request code leaves both counts at zero.
        assertEquals(0, logs("CardroomIabHelper", "Pay compelet") + logs("IabPurchaseFlow", "Fail"));

        // the signature does not verify with the channel's key: a failure, not a purchase
        shadowOf(game).receiveResult(started.intent, Activity.RESULT_OK, answer);
        // A signature that fails with the channel's key logs one verification error and one flow
        // failure, and the purchase flow still completes once.
        assertEquals(1, logs("IabHelper", "In-app billing error: Purchase signature verification FAILED for sku chip_3"));
        assertEquals(1, logs("IabPurchaseFlow", "Fail"));
        assertEquals(1, logs("CardroomIabHelper", "Pay compelet"));

        started = buy(game, "chip_3");
        // A cancelled second purchase raises both running totals to 2.
        shadowOf(game).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, logs("IabPurchaseFlow", "Fail"));
        assertEquals(2, logs("CardroomIabHelper", "Pay compelet"));
    }

    @Test
    public void billingNotReadyShowsUnsupported() throws Exception {
        AppActivity game = StartGame.launch().get();
        Field instance = IabPaymentHelper.class.getDeclaredField("instance");
        // Sets the private static singleton to null by reflection, so the next purchase finds no
        // ready helper and shows the unsupported toast instead.
        instance.setAccessible(true);
        instance.set(null, null);
        AppActivity.callGoogleIAP("chip_3", "order-77");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(game.getString(R.string.unsupport_google_payment), ShadowToast.getTextOfLatestToast());
    }
}
