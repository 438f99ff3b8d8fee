/*
 * The start: Pocket Poker launched under Robolectric as Android's launcher launches it.
 * The host's part only: the installed package's signing certificate and the granted
 * permissions; then MainActivity runs, hands over to AppActivity after 2 seconds, and
 * AppActivity comes up with the plugin. Run it with the command in the README.
 */
package com.valvinor.texas;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.valvinor.texas.input.PluginHolder;

import java.time.Duration;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartGame {

    /** The certificate the host gives the installed package. */
    public static final Signature CERTIFICATE = new Signature("3082010a0282010100b0c1d2e3f4");

    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Installs the package's certificate, as every installed app has one. */
    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{CERTIFICATE};
        PluginHolder.clearPlugin();
    }

    /** Launches MainActivity with the permissions granted and returns the game's activity, resumed. */
    public static ActivityController<AppActivity> launch() {
        install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    @Test
    public void start() {
        AppActivity game = launch().get();
        System.out.println("Pocket Poker started: " + game.getClass().getName()
                + " resumed, plugin " + PluginHolder.getPlugin().getClass().getSimpleName()
                + ", screen " + AppActivity.screenWidth + "x" + AppActivity.screenHeight);
    }
}
