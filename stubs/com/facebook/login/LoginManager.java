/*
 * Stand-in for the Facebook SDK's LoginManager: starts Facebook's login screen for result;
 * its answer (see AccessToken) becomes the current token and the LoginResult.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final int REQUEST_CODE = 0xface;

    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, callback, new CallbackManager.Reader<LoginResult>() {
            @Override
            public LoginResult read(Intent data) {
                AccessToken token = new AccessToken(data.getExtras());
                AccessToken.setCurrentAccessToken(token);
                return new LoginResult(token);
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // The real SDK opens its own login activity or browser page, while this stub only fires a
        // custom intent action.
        Intent intent = new Intent("com.facebook.login");
        intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
