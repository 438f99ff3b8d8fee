/*
 * Finds a query parameter by plain string splitting: the URL is cut at paramDelim and each piece
 * at "=", and the value of the first piece whose name equals key is URL-decoded and returned, or
 * "" when none matches.
 */
package com.valvinor.texas.component.webview;

import android.util.Log;

import java.net.URLDecoder;

public class UrlParser {
    public static String findParam(String key, String urlWithParams, String paramDelim) {
        String[] urlParams = urlWithParams.split(paramDelim);
        int count = urlParams.length;
        Log.v(key, "urlParams.length " + count);
        for (int i = 0; i < count; ++i)
        {
            String[] params = urlParams[i].split("=");
            Log.v(key, "params.length " + params.length);
            if (params.length > 0) {
                if (params.length == 2) {
                    Log.v(key, "params[0] " + params[0]);
                    Log.v(key, "params[1] " + params[1]);
                }
                if (params.length > 1 && params[0].equals(key)) {
                    Log.v(key, params[1]);
                    return URLDecoder.decode(params[1]);
                } else {
                    Log.v(key, "" + params[0] + " != " + key);
                }
            }
        }
        return "";
    }
}
