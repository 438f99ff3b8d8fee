/* Stand-in for the Facebook SDK's AppEventsLogger: writes each app event and purchase to the log. */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Every method here only writes to the Android log, while the real SDK sends events to Facebook.
 */
public class AppEventsLogger {

    public static final String TAG = "AppEventsLogger";

    private final String applicationId;

    private AppEventsLogger(String applicationId) {
        this.applicationId = applicationId;
    }

    public static void activateApp(Application application, String applicationId) {
        Log.i(TAG, applicationId + " activateApp " + application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        return new AppEventsLogger(applicationId);
    }

    public void logEvent(String eventName) {
        Log.i(TAG, applicationId + " event " + eventName);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.i(TAG, applicationId + " purchase " + purchaseAmount + " " + currency.getCurrencyCode());
    }
}
