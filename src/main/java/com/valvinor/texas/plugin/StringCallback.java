package com.valvinor.texas.plugin;

/**
 * Simple callback that returns a string.
 */
public interface StringCallback {
    /**
     * Callback method.
     * @param str   result string
     */
    void onMessage(String str);
}
