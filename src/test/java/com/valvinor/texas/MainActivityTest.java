/*
 * Robolectric tests of the start of the game. A full launch joins the game activity to the
 * Facebook and billing code. MainActivity's permission request runs on a fresh install, both with
 * and without a rationale. The tests follow Android's order of pause, permission result and
 * resume. A denial with no rationale leads to a dialog whose button opens the app's settings. A
 * grant starts AppActivity.
 */
package com.valvinor.texas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.c.app.boot.AppInitializer;
import com.facebook.utils.FacebookInterfaces;
import com.valvinor.texas.billing.IabPaymentHelper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void grantedPermissionsStartTheGameWithItsPlugin() throws Exception {
        AppActivity game = StartGame.launch().get();

        // After launch, the static activity references point at the same game activity and the
        // billing helper reports ready.
        assertSame(game, AppActivity.context);
        assertSame(game, FacebookInterfaces.texActivity);
        assertTrue(IabPaymentHelper.getInstance().isReady());
        // appContext is private and static, so it is read by reflection; it has to hold the
        // Application, not the activity.
        Field appContext = AppInitializer.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        assertSame(RuntimeEnvironment.getApplication(), appContext.get(null));
    }

    @Test
    public void firstLaunchRequestsThePermissionsAndADenialForGoodOpensTheAppSettings() {
        // install rather than launch, so the game has not started yet and MainActivity makes its
        // own permission request.
        StartGame.install();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // onRequestPermissionsResult below has to be called with this same request code.
        assertEquals(101, shadowOf(main).getLastRequestedPermission().requestCode);
        assertNull(ShadowAlertDialog.getLatestDialog());
        // Cleared so that the later null check and the settings intent see only what happens after
        // the answer.
        shadowOf(main).clearNextStartedActivities();
        // denied with "don't ask again": no rationale, so the resume shows the dialog
        controller.pause();
        main.onRequestPermissionsResult(101, StartGame.PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        controller.resume();
        // Lets delayed main-looper work run for up to three seconds, which is where the dialog
        // comes from.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("would like to access"));
        // Showing the dialog starts nothing; settings only open after the positive button is
        // pressed.
        assertNull(shadowOf(main).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data is "package:" followed by the app's package name, so settings open on this
        // app's details page.
        assertEquals("package:com.happypoke.ldsj", settings.getDataString());
    }

    @Test
    public void withRationaleThePermissionsAreRequestedAndTheGrantStartsTheGame() {
        StartGame.install();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // With a rationale for every permission, the flow takes the path that requests again
        // instead of showing the settings dialog.
        for (String permission : StartGame.PERMISSIONS) {
            shadowOf(pm).setShouldShowRequestPermissionRationale(permission, true);
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals(101, shadowOf(main.get()).getLastRequestedPermission().requestCode);
        shadowOf(main.get()).clearNextStartedActivities();
        // Android's order: its dialog pauses the activity, the grant, the result, the resume
        main.pause();
        // Granted in the shadow as well, so permission checks made after the resume pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StartGame.PERMISSIONS);
        main.get().onRequestPermissionsResult(101, StartGame.PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        main.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(AppActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        // Exactly one activity is started: the game, with nothing after it.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }
}
