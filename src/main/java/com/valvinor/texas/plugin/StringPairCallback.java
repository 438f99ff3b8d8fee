package com.valvinor.texas.plugin;

/**
 * Simple callback that returns string pair result.
 */
public interface StringPairCallback {
    /**
     * Callback method.
     * @param str1  result string 1
     * @param str2  result string 2
     */
    void onResult(String str1, String str2);
}
