/* Stand-in for the Facebook SDK's FacebookCallback: the answer of a Facebook screen. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
