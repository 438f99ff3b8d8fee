/*
 * Looks up a named parameter in an ampersand-separated key=value string; the first match wins, and
 * an empty string means none.
 */
package com.valvinor.texas.component.webview;

public class UrlQuery {
    public static String getParam(String paramKey, String urlStr) {
        String[] items = urlStr.split("&");
	    for (int i = 0; i < items.length; ++i) {
	        String[] kvs = items[i].split("=");
	        // Pairs such as "a=" or "a=b=c" do not split into exactly two parts and are skipped.
	        if (kvs.length == 2) {
	            if (kvs[0].equals(paramKey))
	                return kvs[1];
	        }
	    }
	    return "";
    }
}
