package com.valvinor.texas.plugin;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

/**
 * Interface for plugin lifecycle and event callback
 */
public interface PluginLifecycle {
    /**
     * return Boolean flag to indicate whether the plugin is enabled or disabled.
     */
    boolean isEnabled();

    void onStart(final Activity activity);

    void onRestart(final Activity activity);

    void onPause(final Activity activity);

    void onDestroy(final Activity activity);

    /**
     * Unlike the other hooks, this one and onActivityResult receive no Activity, so an
     * implementation needing one must keep it from an earlier hook.
     */
    void onNewIntent(Intent mIntent);

    void onStop(final Activity activity);

    void onCreate(final Activity activity);

    /**
     * dataIntent may be null, since an Activity result can carry no data.
     */
    void onActivityResult(int requestCode, int resultCode, Intent dataIntent);

    void onResume(final Activity activity);

    /**
     * Called when a webview callback event was dispatched.
     *
     * @param eventName event identifier
     * @param eventData event data related to the eventName
     * @param webView   the webview object that event originated from
     */
    void onWebViewEvent(String eventName, String eventData, WebView webView);
}
