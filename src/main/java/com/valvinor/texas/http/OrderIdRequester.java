/*
 * Fetches an order id from a URL on a new background thread and reports it through one string
 * callback: the body itself when it parses as a positive number, "0" when it is zero, "-1" for a
 * non-200 status or a negative or non-numeric body, and "-6" if the fetch throws.
 */
package com.valvinor.texas.http;

import android.app.Activity;
import android.util.Log;

public class OrderIdRequester {

    public static OrderIdCallback sdkOrderidCallback;
    public static Activity ContextActivity;

    public static void requestOrderId(final String url, final OrderIdCallback orderidcallback) {
        sdkOrderidCallback = orderidcallback;
        Log.e("ValvinorThirdSdk", "ValvinorHttpRequsetOrderidUrl===" + url);
        // The callback is invoked on this worker thread, not on the UI thread.
        Thread orderidthread = new Thread() {
            @Override
            public void run() {
                HttpResponse res = null;
                try {
                    res = HttpGetClient.fetchUrl(url);
                } catch (Exception e) {
                    orderidcallback.onResult("-6");
                    return;
                }
                //res.statusCode == 200 为请求合法。
                try {
                    // A non-200 status short-circuits before the body is parsed, so a failed fetch
                    // with no body never reaches toString; a body of "-5" gives "-1", and "abc"
                    // lands in the catch.
                    if ((res.statusCode != 200) || (Long.parseLong(res.body.toString()) < 0)) {
                        orderidcallback.onResult("-1");
                    } else {
                        if (Long.parseLong(res.body.toString()) == 0) {
                            Log.e("ValvinorThirdSdk", "orderid=0");
                            orderidcallback.onResult("0");
                        } else {
                            orderidcallback.onResult(res.body.toString());
                        }
                    }
                } catch (NumberFormatException e) {
                    orderidcallback.onResult("-1");
                }
            }

        };
        orderidthread.start();
    }
}
