/*
 * Stand-in part of the Facebook SDK's dialogs: a dialog starts its Facebook screen for
 * result under its own request code; the answer reaches the callback registered with the
 * CallbackManager, read by the dialog into its result.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

abstract class FacebookScreen<RESULT> implements CallbackManager.Reader<RESULT> {

    private final Activity activity;
    private final int requestCode;

    FacebookScreen(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        callbackManager.register(requestCode, callback, this);
    }

    void start(Intent screen) {
        activity.startActivityForResult(screen, requestCode);
    }
}
