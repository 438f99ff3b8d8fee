/*
 * Runs Google Play in-app billing for one app context. startSetup creates the service object and
 * stores the PayCallback, so it has to run before any query, purchase or consume call, since each
 * of these uses that service. Inventory queries and consumes are posted to a main-looper Handler,
 * so their listeners are called on the main thread after the calling method has returned. A
 * purchase takes two calls: launchPurchaseFlow remembers the request code, sku and listener, and
 * handleActivityResult matches the purchase screen's answer against them. On both the query path
 * and the purchase path, a purchase reaches PayCallback.onPurchaseVerified only after its
 * signature checks out and its JSON parses, and before any listener hears of it.
 */
package com.valvinor.texas.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * The game's Google Play billing client. It talks to Google Play's billing service, verifies
 * every purchase's signature (SHA1withRSA over the purchase JSON) with the channel's public key,
 * hands each verified purchase to the PayCallback and gives the results to the listeners.
 * A purchase whose signature does not verify is a failure result, never a purchase.
 */
public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	/**
	 * Codes the helper makes itself; being non-zero, they make IabResult.isFailure true, as any
	 * service error code does.
	 */
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;

	public static final int API_VERSION = 3;
	public static final String ITEM_TYPE_INAPP = "inapp";

	// Keys of the billing service's answers and of the purchase screen's result
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

	private static final String TAG = "IabHelper";

	private Context context;
	/**
	 * The channel's public key, as Base64 of an X.509 RSA key; it is decoded again on every
	 * verifyPurchase call.
	 */
	private String signatureBase64;
	private boolean debugLog = false;
	private boolean setupDone = false;
	private InAppBillingService service;
	private PayCallback payCallback;
	/**
	 * Main-looper handler: the async methods still make their service calls on the main thread,
	 * only deferred to a later turn of the loop.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	// The purchase flow waiting for the purchase screen's answer
	private int requestCode;
	private String purchasingSku;
	private PurchaseFinishedListener purchaseListener;

	public interface SetupFinishedListener {
		void onSetupFinished(IabResult result);
	}

	public interface InventoryListener {
		void onInventoryFinished(IabResult result, Inventory inv);
	}

	public interface PurchaseFinishedListener {
		void onPurchaseFinished(IabResult result, Purchase info);
	}

	public interface ConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface ConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	public IabHelper(Context ctx, String base64PublicKey)
	{
		context = ctx;
		signatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable)
	{
		debugLog = enable;
	}

	public boolean isSetupDone()
	{
		return setupDone;
	}

	public void startSetup(SetupFinishedListener listener, PayCallback callback)
	{
		logDebug("Starting in-app billing setup.");
		payCallback = callback;
		service = new InAppBillingService();
		int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
		// Any non-zero answer reaches the listener with the service's own code and leaves
		// setupDone false; the service object stays set either way.
		if (response != BILLING_RESPONSE_RESULT_OK)
		{
			listener.onSetupFinished(new IabResult(response, "Billing v3 is not supported"));
			return;
		}
		setupDone = true;
		listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	// The owned purchases are queried; sku details are not (the game asks for none)
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final InventoryListener listener)
	{
		handler.post(new Runnable() {
			@Override
			public void run() {
				Inventory inv = new Inventory();
				IabResult result = queryPurchases(inv);
				listener.onInventoryFinished(result, inv);
			}
		});
	}

	/**
	 * Builds the inventory from the owned list, pairing data and signature by index, so both lists
	 * must have the same length. A failing entry is skipped and only sets the result, so later
	 * entries are still added and reported, and the last failure decides the code. For example,
	 * with three entries where the second fails verification and the third has bad JSON, the first
	 * is added and reported and the result is IABHELPER_BAD_RESPONSE.
	 */
	private IabResult queryPurchases(Inventory inv)
	{
		Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
		int response = owned.getInt(RESPONSE_CODE);
		if (response != BILLING_RESPONSE_RESULT_OK)
		{
			return new IabResult(response, "Error refreshing inventory");
		}
		List<String> dataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
		List<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
		IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
		for (int i = 0; i < dataList.size(); i++)
		{
			String purchaseData = dataList.get(i);
			if (!verifyPurchase(purchaseData, signatureList.get(i)))
			{
				logError("Purchase signature verification FAILED, not added: " + purchaseData);
				result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Purchase signature verification failed");
				continue;
			}
			try
			{
				Purchase purchase = new Purchase(purchaseData);
				inv.addPurchase(purchase);
				// Owned purchases are reported to the PayCallback on every query, so a purchase
				// that is still owned is reported again on each query until it is consumed.
				payCallback.onPurchaseVerified(purchase);
			}
			catch (JSONException e)
			{
				logError("Bad purchase data: " + purchaseData);
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data");
			}
		}
		return result;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			PurchaseFinishedListener listener, String payload)
	{
		logDebug("Launching purchase flow for sku " + sku);
		Intent buyIntent = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
		// The pending request code, sku and listener are overwritten, so a result with the same
		// code goes to the latest flow's listener; the payload only travels in the buy Intent.
		this.requestCode = requestCode;
		purchasingSku = sku;
		purchaseListener = listener;
		act.startActivityForResult(buyIntent, requestCode);
	}

	// True when the result is the purchase screen's answer to this helper's purchase flow
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != this.requestCode || purchaseListener == null)
		{
			return false;
		}
		// The listener is cleared before any callback, so a second result with the same code
		// returns false and each flow is answered once.
		PurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;

		if (resultCode == Activity.RESULT_CANCELED)
		{
			logDebug("Purchase canceled.");
			listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
			return true;
		}
		if (resultCode != Activity.RESULT_OK || data == null)
		{
			logError("Unknown purchase screen answer: " + resultCode);
			listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Unknown purchase response."), null);
			return true;
		}
		// A missing RESPONSE_CODE extra counts as OK, so an answer that carries only the data and
		// signature still goes on to verification.
		int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		if (response != BILLING_RESPONSE_RESULT_OK)
		{
			listener.onPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
			return true;
		}
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		// Missing purchase data or a missing signature is reported as a verification failure, not
		// as a bad response.
		if (purchaseData == null || !verifyPurchase(purchaseData, signature))
		{
			logError("Purchase signature verification FAILED for sku " + purchasingSku);
			listener.onPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
					"Signature verification failed for sku " + purchasingSku), null);
			return true;
		}
		Purchase purchase;
		try
		{
			purchase = new Purchase(purchaseData);
		}
		catch (JSONException e)
		{
			logError("Bad purchase data: " + purchaseData);
			listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data."), null);
			return true;
		}
		logDebug("Purchase signature verified for sku " + purchase.getSku());
		// The PayCallback hears of the purchase before the listener does, and the listener gets
		// the same Purchase object.
		payCallback.onPurchaseVerified(purchase);
		listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener)
	{
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onConsumeFinished(purchase, consume(purchase));
			}
		});
	}

	public void consumeMultipleAsync(final List<Purchase> purchases, final ConsumeMultiFinishedListener listener)
	{
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<IabResult> results = new ArrayList<IabResult>();
				for (Purchase purchase : purchases)
				{
					results.add(consume(purchase));
				}
				listener.onConsumeMultiFinished(purchases, results);
			}
		});
	}

	private IabResult consume(Purchase purchase)
	{
		// Consuming goes by the purchase token alone; a Purchase whose JSON had no purchaseToken
		// carries the empty string that optString returns.
		int response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
		if (response != BILLING_RESPONSE_RESULT_OK)
		{
			logError("Error consuming sku " + purchase.getSku() + ": " + response);
			return new IabResult(response, "Error consuming sku " + purchase.getSku());
		}
		logDebug("Successfully consumed sku " + purchase.getSku());
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
	}

	// SHA1withRSA signature of the purchase JSON, checked with the channel's public key
	private boolean verifyPurchase(String signedData, String signature)
	{
		// A null signature fails at once; any exception while decoding the key or signature,
		// building the key or verifying is caught below and also gives false, so a malformed key
		// fails every purchase instead of throwing.
		if (signature == null)
		{
			return false;
		}
		try
		{
			byte[] keyBytes = Base64.decode(signatureBase64, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The bytes verified are the UTF-8 encoding of the exact JSON text, so the data must
			// not be re-serialized before this check.
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		}
		catch (Exception e)
		{
			logError("Signature check error: " + e);
			return false;
		}
	}

	private void logDebug(String msg)
	{
		// Debug messages appear only after enableDebugLogging(true), while logError always writes.
		if (debugLog)
		{
			Log.d(TAG, msg);
		}
	}

	private void logError(String msg)
	{
		Log.e(TAG, "In-app billing error: " + msg);
	}
}
