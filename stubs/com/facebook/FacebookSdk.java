/*
 * Stand-in for the Facebook SDK's FacebookSdk: reads the app id and client token from the
 * application's manifest meta-data, as the SDK is configured.
 */
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class FacebookSdk {

    private static Bundle metaData = new Bundle();

    public static void sdkInitialize(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData != null ? info.metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            metaData = new Bundle();
        }
    }

    public static String getApplicationId() {
        return metaData.getString("com.facebook.sdk.ApplicationId");
    }

    public static String getClientToken() {
        return metaData.getString("com.facebook.sdk.ClientToken");
    }
}
