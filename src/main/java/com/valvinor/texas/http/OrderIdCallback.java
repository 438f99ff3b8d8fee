/*
 * Declares a single-method callback that receives a result message string.
 */
package com.valvinor.texas.http;

public interface OrderIdCallback {
    public void onResult(String returnMsg);
}
