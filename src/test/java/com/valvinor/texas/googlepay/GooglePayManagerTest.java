/*
 * Tests GooglePayManager through SdkInterfaceImpl. open_Url and openUrl start ACTION_VIEW intents
 * for the given link and for this package's Play store page. The order repair runs billing setup
 * again at once and then every REPAIR_INTERVAL_MS until it is cleared. Each run of the repair
 * leaves one "Failed to query inventory" log line, which lets the test count the runs.
 */
package com.valvinor.texas.googlepay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.valvinor.texas.SdkInterfaceImpl;
import com.valvinor.texas.StartGame;

import java.time.Duration;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GooglePayManagerTest {

    @Test
    public void openUrlOpensBrowser() {
        AppActivity game = StartGame.launch().get();
        SdkInterfaceImpl.open_Url("http://127.0.0.1/news");
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://127.0.0.1/news", page.getDataString());
        SdkInterfaceImpl.openUrl();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://play.google.com/store/apps/details?id=" + game.getPackageName(),
                shadowOf(game).getNextStartedActivity().getDataString());
    }

    static long failedQueries() {
        // Each repair run adds one such line while the owned purchase fails verification.
        return ShadowLog.getLogsForTag("CardroomIabHelper").stream()
                .filter(l -> l.msg.startsWith("Failed to query inventory")).count();
    }

    @Test
    public void orderRepairRunsUntilCleared() {
        AppActivity game = StartGame.launch().get();
        // owned, but its signature fails the channel's key: never consumed nor reported
        InAppBillingService.addOwnedPurchase("{\"productId\":\"chip_2\",\"purchaseToken\":\"t2\"}", "c2ln");
        SdkInterfaceImpl.AndroidOrderRepair();
        // The repair posts its task, so idle runs the immediate pass: one failed query.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, failedQueries());
        // After one interval the rescheduled task runs again: two failed queries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GooglePayManager.REPAIR_INTERVAL_MS));
        assertEquals(2, failedQueries());

        SdkInterfaceImpl.ClearAndroidOrderRepair();
        // Three more intervals after clearing add no runs, because the removed task is never
        // posted again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3 * GooglePayManager.REPAIR_INTERVAL_MS));
        assertEquals(2, failedQueries());
        // The purchase is still there to consume: the call returns 0, the billing success code.
        assertEquals(0, new InAppBillingService().consumePurchase(3, game.getPackageName(), "t2"));
    }
}
