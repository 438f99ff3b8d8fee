/*
 * Stand-in for the Facebook SDK's AccessToken: the token of the signed-in user, made from
 * the login screen's answer (extras "access_token", "id", "name", "picture"), which the
 * Graph stand-in reads the user from. The current token is the last login's, until logOut.
 */
package com.facebook;

import android.os.Bundle;

public class AccessToken {

    private static AccessToken current;

    private final String token;
    final Bundle user;

    public AccessToken(Bundle answer) {
        token = answer.getString("access_token");
        user = answer;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
