/*
 * Stand-in for Google Play's in-app billing service (the Play Store's billing service the
 * game's IabHelper talks to). It answers as for a player who has paid nothing: billing is
 * supported, nothing is owned, and a buy request gives the purchase screen's Intent. Only a
 * test's own call (addOwnedPurchase) gives it an owned purchase; consuming one removes it.
 */
package com.android.vending.billing;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class InAppBillingService {

    public static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";

    private static final ArrayList<String> ownedData = new ArrayList<String>();
    private static final ArrayList<String> ownedSignatures = new ArrayList<String>();

    /** Test-only: Google Play now holds this purchase (its JSON and signature) as owned. */
    public static void addOwnedPurchase(String purchaseData, String signature) {
        ownedData.add(purchaseData);
        ownedSignatures.add(signature);
    }

    /** 0: billing is supported. */
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    /** The purchase screen's Intent for the sku; its answer carries the response and the purchase. */
    public Intent getBuyIntent(int apiVersion, String packageName, String sku, String type,
                               String developerPayload) {
        Intent intent = new Intent(PURCHASE_ACTION);
        intent.putExtra("packageName", packageName);
        intent.putExtra("sku", sku);
        intent.putExtra("type", type);
        intent.putExtra("developerPayload", developerPayload);
        return intent;
    }

    /** The owned purchases: RESPONSE_CODE, INAPP_PURCHASE_DATA_LIST, INAPP_DATA_SIGNATURE_LIST. */
    public Bundle getPurchases(int apiVersion, String packageName, String type) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(ownedData));
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(ownedSignatures));
        return bundle;
    }

    /** 0 when the purchase with this token was owned and is consumed now; 8 (not owned) else. */
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (int i = 0; i < ownedData.size(); i++) {
            try {
                if (new JSONObject(ownedData.get(i)).optString("purchaseToken").equals(purchaseToken)) {
                    ownedData.remove(i);
                    ownedSignatures.remove(i);
                    return 0;
                }
            } catch (JSONException e) {
            }
        }
        return 8;
    }
}
