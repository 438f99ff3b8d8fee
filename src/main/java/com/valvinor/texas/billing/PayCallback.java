package com.valvinor.texas.billing;

/** Takes each purchase IabHelper has verified with the channel's key (the order side reports it). */
public interface PayCallback {
	void onPurchaseVerified(Purchase purchase);
}
