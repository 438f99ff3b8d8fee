/*
 * Connects the app to in-app billing through IabHelper: it sets billing up, consumes any purchases
 * the user already owns, and starts new purchases. initHelper must run first, because it stores
 * the context and creates the helper that every other method uses. When setup succeeds, its
 * listener picks a SKU list from the manifest's CHANNEL_ID and queries the inventory.
 * inventoryListener then hands every owned purchase to consumeMultipleAsync. launchPurchaseFlow
 * routes a finished purchase to purchaseListener, which consumes it, and the hosting Activity must
 * pass its results to handleActivityResult for this to happen.
 */
package com.valvinor.texas.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.valvinor.texas.billing.IabHelper;
import com.valvinor.texas.billing.IabResult;
import com.valvinor.texas.billing.Inventory;
import com.valvinor.texas.billing.PayCallback;
import com.valvinor.texas.billing.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared instance keeps the helper, the context and the listener fields, so state from one
 * initHelper call carries into later purchase calls.
 */
public class IabPaymentHelper {

	/**
	 * Stays null until initHelper runs; handleActivityResult and launchPurchaseFlow call it
	 * directly, so they need initHelper to have run first.
	 */
	private IabHelper helper;
	/**
	 * Comes from initHelper; launchPurchaseFlow casts it to Activity, so purchases need an
	 * Activity here.
	 */
	private Context context;
	/**
	 * Created by the first getInstance call and reused after that.
	 */
	private static IabPaymentHelper instance = null;
	
	/**
	 * Holds "0" until initHelper replaces it with the CHANNEL_ID meta-data value.
	 */
	String channelId="0";
	
	public static IabPaymentHelper getInstance()
	{
		if(instance == null)
		{
			instance = new IabPaymentHelper();
		}
		return instance;
	}

	// Picks the billing public key for the channel configured in the manifest meta-data
	private String getPublicKey()
	{
		// Channel "311" and its key are the defaults if the manifest supplies nothing.
		String app_id = "311";		
		String app_Api = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgblpvKkbPQqdIMlBcvmMMTouxmhPx+i6fBq8k+BnsFspriS9x7gB0kCsF2hMWqIWuqNqxytZo9A9GQf0YQj4es4/iJcgA3kwkWMJHEh9i9hSEOtRPwO5KYTq/iFBKjIYp4bdGVD39oVkbwh4izZ6cuKndaUXguEh9IuNJi55Jis4OYxOVZJWbvlm5ncwCpXf+JoBuHLZLspryKPgb46ixEF0rl9B1oLFy3vub5nCgrYhKMIqyBz1/Mv4rthXzyvvFHd1/QH2QHnXxlK0eKq0EKYIpZM83LAD9EzDyUslhRsj0ba/QO++xMSDrHkw56GCKFABKkKow1wba24q2btdYQIDAQAB";
		try
		{
			// GET_META_DATA is needed, or info.metaData is not filled in.
			ApplicationInfo info 	= context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Object gotChannelId 	= info.metaData.get("CHANNEL_ID");
			Object gotAppApi    	= info.metaData.get("GOOGLE_API");
			
			// The manifest values replace the defaults. If metaData is null, the get call throws a
			// NullPointerException, which the catch below absorbs, so the defaults stay.
			if (gotChannelId != null) app_id = gotChannelId.toString();
			if (gotAppApi != null) app_Api = gotAppApi.toString();
		} 
		catch (Exception e)
		{
		}
		
		Log.e("CardroomIabHelper", "app_id ==" + app_id);
		// A known channel id picks its built-in key even when GOOGLE_API is set. For example,
		// CHANNEL_ID "658" returns the 658 key, while "999" with GOOGLE_API set keeps the
		// GOOGLE_API value.
		if(app_id.equals("658"))
		{
			app_Api = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAoWXCVb7G6Y5tGY0swZob+EsGj1wv1aXnMuqkCMsuArHKvBRdqY9ybXpBLkBDqfbshvU5hprYo2G9yWnsnJkhbUZqRkOxuOnBcXCdHaRj5POy4WVm2CpVQxBFgsDz1XIOUX+yhR4MyFlWDwFVIVxJNzfXt8WXerCXVH7msgKYCgwHedRkk8qHFV4xU1rV/a5agHuAboI8FOKDF4Ko1UJfECAUe9YF1joAIqIuUd5FWVEz/8sUyHVGOeDj8uYS3mjk5p3MpDFvlwjhJNdIpaNaDjKZNO2GeRWmOux4B5wzKntBkSvdv7FdLhwcWmvKju+aNzo/7/zY/DtBQqtMoDp27wIDAQAB";
		}
		else if(app_id.equals("680"))
		{
			app_Api = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAk8Um7Py6muanFMuj7krkw9vwS7AJdz0qOcp+oZlLw90RkZxLjCgkebZGKr5a7D6h90Ev/KGBnhGiCI9G7kee4it5HHX6Lq3y4zvLByDsaDUGvX96u0SEfPjpY6rDkEjjioiNdvD3NiR0IAP/cC0LxgLJpV/B94F7Pkpvwja2ODBsLV7UowSje9LLT8XUFsgfXOgcbdpmv9sMZZqz4AR1HWfGmOcccqMEHdizIhmc8boSjHmynlLRCxQZFDPpvtnzAqn/W342x1b/8bbNWLSFVuVuagbCDNc07mS9H5X/L533vLjRNz4Ok0aoAzexIC+IfjpanviUun54J5t8zGPywwIDAQAB";
		}
		else if(app_id.equals("311"))
		{
			app_Api = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgblpvKkbPQqdIMlBcvmMMTouxmhPx+i6fBq8k+BnsFspriS9x7gB0kCsF2hMWqIWuqNqxytZo9A9GQf0YQj4es4/iJcgA3kwkWMJHEh9i9hSEOtRPwO5KYTq/iFBKjIYp4bdGVD39oVkbwh4izZ6cuKndaUXguEh9IuNJi55Jis4OYxOVZJWbvlm5ncwCpXf+JoBuHLZLspryKPgb46ixEF0rl9B1oLFy3vub5nCgrYhKMIqyBz1/Mv4rthXzyvvFHd1/QH2QHnXxlK0eKq0EKYIpZM83LAD9EzDyUslhRsj0ba/QO++xMSDrHkw56GCKFABKkKow1wba24q2btdYQIDAQAB";
		}
		else if(app_id.equals("309"))
		{
			app_Api = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAo1Gq/mZFmKw/jRXcPzbaWHln8xpRg8E0k7uaF87EpTUUJj/dfErRbaCXGudiDttH9QzR0AbTRCjrZX4c4/oUzQHNUPA74ehFeABRNT4X09P2ahXk8emtG9WBQKCllcuXDNqGPLwBK2tUaSrb6ZkR7RPVw/uIu18nsIgX9x19H/Gix6TaZVdoC8qm6PdZeS9eQaj44SiUhVfyMFXhQi3Xf2kXt+wzc1qJ8cu+/xXQrWl708pm0y4mDk5BVs54jtPq2wKYKrAp2HsSw7PSuDKg+U7b2Z1bdlH/u37e4Vzd36twrNGuSlfuwoXwGhVok+IlVymGTnq/F4VR+5EIbdMj0wIDAQAB";
		}
		else if(app_id.equals("673"))
		{
			app_Api = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA7R6ltXXoHgZ/5h9XrrHBPDcu2piw2ziqeRU+dW75xWJIFlliXR4yXZUZYC/1R93RnaGb8y5inZibsSbnH33iTAPMvgeiBB+Py2634gqzddvYwCqzzV6bMSdeTgqkzT6+lc/P1P+60QMJ1DaagtIJlqxodATHMboVnpX2nOJO8LZEzqa4LeGJOvBXkTn/U3C+hal8kOMlkG+Ruyqaf7liQEGrEfSOeFrHiJSTlbODM9+voH4Y81r9IlVxnBShGqS5FhbaoySvqlGPrdfLTWVQdOZ79kPD3YGP0W9bX7QlUtvc8KPvghFP6hK7FC0bbD/bd0aCG519GOxGnXtz3MZZLwIDAQAB";
		}
		else if(app_id.equals("330"))
		{
			Log.e("CardroomIabHelper", "app_id 88888 ==" + app_id);
			app_Api = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAx8YyPhqun8IB2dhmBF8+n591umCWejmhd/e2naHeIVes55MYi7RGpQeyFPxQVFdyc6ivUdEFmwXrdSdOpd54ebqx1OS+8T752cGlkjvsRTNaWKoRadqFVCip03Ec0rB8bll1DQFqC4PRIBbhqlXCT3wa5DDJ/h5DWZ+G5/CnX7RCFeXuMQC85FOtdI8gkpPQewURwLcIAJfkkR6WEsLNaoZWEKz6+tdaP+SkC6nUGD4Uit2+LoatTILvvNoW+HffGfPr9ofzoC+5Hdp4NweAuWPZc0lxNx9W9kCED0rDJ+7YJaTx0Y19GLd9v2cAIXC6t0HZ0itQ+Q8quHhJiHkwYQIDAQAB";
		}
		else if(app_id.equals("331"))
		{
			app_Api = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApBtZ219y+uWaDpPulG3ZoXYdZWLxXSkbJmTqLwTFMO7POd8878s6x/mieFpIhj8PJHjc2Dhl3kWTjukEugDmeew33gAFMaXbJyywgcRSpzpbpxqg2FicvbF6l0P3nOBK9XZ6zXGgixseK7vkszAlRLh159GjTbd7VMhYpyZZ1urhfr4rmaJsbwJ/n2By3qSSiBbbmzJvb1vGMj42yFXiUT8wQB4Bx+k1HK2eyD38h7M5KHQypwXw5xvs84MC8z/4iUO4e28122WMbLiu5a6vo1/Ie/dmXKhlNG5oUHYiC4orqhspMNKnDppNxoEghGAuboSEmtMTQReCIJLgSHgmPQIDAQAB";
		}
		else if(app_id.equals("338"))
		{
			app_Api = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkezbbJWx3klgURdz2HzSc2KyD4TP0gbUURfP+zrlap5UF6Yne13oiI7/pxhqjqY3ToyZ5zHD9aWTCyyOUYiypwLfFF6tXCKwrbtgzcXSI10uxkBW6gl9DSuwgBEXPhSZql1d1P+eJio57dMNZ+RseHmiUynMYQYF/657mgJhtxCVes5pirALdxgNcrox8V5pX13aAvvUFeFTJeUIdpX/xs9f8Dsxuex6Y4H40FIBMq/4EwFK9I09rINi+2yS8XL5YtZMRNCFnkoYhYeZyBJQBOzK5I5V4exQf6lfoop+riszeSw/3dcVBX0jkfl2pKJuAtDyZLo5tK7IVMwyhEXsfQIDAQAB";
		}
		else if(app_id.equals("690"))
		{
			app_Api = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApTWbFbORpnSdL79quEmVg5AEQjRNZzOiJnT8UAd1bIlqBaMDOHibvLqYfxlpLc86dXulWZX7voJ+Va/7D7XlrnmLuPGTjwqn0/97SL97kcz9yzHoON612T2TmDiKwjgbAQ6Zyg7HnIYl42Az7jGKHzAhrOnatbkEUhzedkOZVvxVtqTZ4yjXqIIwJMGIl9Vo5SEuWoGgRX/L3TPxjYNLkmmWhjcQWxbddQkgDa+1tgAPy8Qywv8dAAqrX0cXC1SfI33AkYRyEoebUkSHew1Wn7A/WhTuSccLWzN6TJY/qW0qCkKzAyzTeGfvwl4IcBRtD7ugas+IXA6YP3zB4VPg9QIDAQAB";
		}
		else
		{
			// For an unlisted channel, the key logged and returned is the GOOGLE_API value or the
			// default.
			Log.e("CardroomIabHelper", "app_Api ==" + app_Api);
		}
		return app_Api;
		
	}
	/**
	 * The Activity's onActivityResult should call this so the helper can finish a purchase that
	 * launchPurchaseFlow started. The log line appears only when the helper reports it handled the
	 * request.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(helper.handleActivityResult(requestCode, resultCode, data))
		{
			Log.i("CardroomIabHelper", "Pay compelet");
		}
	}
	
	public void initHelper(Context con, PayCallback callback, boolean debug)
	{
		Log.e("process", "initHelper");
		Log.i("info", "Call initHelper");
		// context must be set before getPublicKey is called, because that method reads the package
		// manager through it.
		context = con;
		helper = new IabHelper(con, getPublicKey());
		helper.enableDebugLogging(debug);
		
		
		
		try {
			ApplicationInfo info;
			
			info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			
			// A CHANNEL_ID entry must exist here: a missing one makes toString throw a
			// NullPointerException, which this catch does not handle.
			channelId = info.metaData.get("CHANNEL_ID").toString();
			
		} catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		
		if(context == null)
		{
			Log.e("process", "context is nil");
			return;
		}
		
		// The listener runs once setup completes. The caller's callback goes to IabHelper along
		// with it.
		helper.startSetup(new IabHelper.SetupFinishedListener() {
			@Override
			public void onSetupFinished(IabResult result) {
				Log.i("IaHelper Setup", "Setup Listener CallBack");
				if (result.isFailure()) {
					Log.i("IabHelper Setup",
							"Setup fail:" + result.getMessage());
				} else {
					
					
					ApplicationInfo info = null;
					try {
										info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
					} catch (PackageManager.NameNotFoundException e) {
										e.printStackTrace();
					}
					
					
									
					// CHANNEL_ID is read again here because the setup result arrives later,
					// outside initHelper's local state.
					String app_id = info.metaData.get("CHANNEL_ID").toString();
					Log.e("process", "---------338-------------" + app_id);
					List<String> additionalSkuList = new ArrayList<String>();
					// The channel picks the product ids to query. "338" gives twelve com.gthp ids,
					// "339" gives fourteen th_ ids, and any other channel gives chip_1 to chip_6
					// and coin_1 to coin_6.
					if(app_id != null && app_id.equals("338"))
					{
						Log.e("process", "---------338-----2222------------" + app_id);
						Log.i("IabHelper Setup", "Setup success");
						additionalSkuList.add("com.gthp.cm6");
						additionalSkuList.add("com.gthp.cm23");
						additionalSkuList.add("com.gthp.cm77");
						additionalSkuList.add("com.gthp.cm180");
						additionalSkuList.add("com.gthp.cm500");
						additionalSkuList.add("com.gthp.cm1200");
						additionalSkuList.add("com.gthp.kdb6");
						additionalSkuList.add("com.gthp.kdb20");
						additionalSkuList.add("com.gthp.kdb61");
						additionalSkuList.add("com.gthp.kdb127");
						additionalSkuList.add("com.gthp.kdb316");
						additionalSkuList.add("com.gthp.kdb636");
					}else if(app_id != null && app_id.equals("339"))
					{
						Log.i("IabHelper Setup", "339 success");
						additionalSkuList.add("th_chips1");
						additionalSkuList.add("th_chips2");
						additionalSkuList.add("th_chips3");
						additionalSkuList.add("th_chips4");
						additionalSkuList.add("th_chips5");
						additionalSkuList.add("th_chips6");
						additionalSkuList.add("th_chips7");
						additionalSkuList.add("th_chips8");
						additionalSkuList.add("th_coins1");
						additionalSkuList.add("th_coins2");
						additionalSkuList.add("th_coins3");
						additionalSkuList.add("th_coins4");
						additionalSkuList.add("th_coins5");
						additionalSkuList.add("th_coins6");
					}else if(app_id != null && app_id.equals("339"))
					{
						additionalSkuList.add("chips_hk1");
						additionalSkuList.add("chips_hk2");
						additionalSkuList.add("chips_hk3");
						additionalSkuList.add("chips_hk4");
						additionalSkuList.add("chips_hk5");
						additionalSkuList.add("chips_hk6");
						additionalSkuList.add("coin_hk1");
						additionalSkuList.add("coin_hk2");
						additionalSkuList.add("coin_hk3");
						additionalSkuList.add("coin_hk4");
						additionalSkuList.add("coin_hk5");
						additionalSkuList.add("coin_hk6");
					}
					else
					{
						additionalSkuList.add("chip_1");
						additionalSkuList.add("chip_2");
						additionalSkuList.add("chip_3");
						additionalSkuList.add("chip_4");
						additionalSkuList.add("chip_5");
						additionalSkuList.add("chip_6");
						additionalSkuList.add("coin_1");
						additionalSkuList.add("coin_2");
						additionalSkuList.add("coin_3");
						additionalSkuList.add("coin_4");
						additionalSkuList.add("coin_5");
						additionalSkuList.add("coin_6");
					}
					// Setup reported success, but the helper is checked again before the inventory
					// query is issued.
					if (!isReady()) {
						Log.e("process",
								"initHelper FAIL");
						return;
					}
					// The result goes to inventoryListener, which consumes whatever the user owns.
					helper.queryInventoryAsync(false, additionalSkuList,
							inventoryListener);
				}
			}
		}, callback);
		Log.i("info", "Call initHelper end");
	}

	
	/**
	 * Requires initHelper to have run with an Activity context.
	 */
	public void launchPurchaseFlow(String sku, String payLoad)
	{
				Log.e("cardroom_google_pay", "startEnterPurchaseFlow");
				// Request code 10001 and the payload go to the purchase. The result reaches
				// purchaseListener only after handleActivityResult forwards the Activity result.
				helper.launchPurchaseFlow((Activity) context, sku, 10001,
						purchaseListener, payLoad);
	}
	
	/**
	 * Returns false before initHelper and until the helper reports its setup is done.
	 */
	public boolean isReady()
	{
		return helper == null ? false : helper.isSetupDone();
	}
	
	
	/**
	 * On a failed query it only logs. On success it logs each purchase by index and then consumes
	 * them all in one batch.
	 */
	IabHelper.InventoryListener inventoryListener = new IabHelper.InventoryListener() {
		@Override
		public void onInventoryFinished(IabResult result, Inventory inv) {
			if (result.isFailure()) {
				Log.e("CardroomIabHelper", "Failed to query inventory: "
						+ result);
			} else {
				Log.e("CardroomIabHelper", "success to query inventory: " + result);
				List<Purchase> listPurchase = inv.getAllPurchases();
				Log.e("CardroomIabHelper",
						"success to query inventory: " + listPurchase.size());
				for (int i = 0; i < listPurchase.size(); i++) {
					Log.e("CardroomIabHelper " + i + "===",
							listPurchase.get(i).toString());
				}
				// Consume every owned purchase
				helper.consumeMultipleAsync(listPurchase, consumeMultiListener);
			}
		}
	};

	/**
	 * A failed purchase, or a success that carries no Purchase, is only logged. Otherwise the
	 * purchase is consumed at once so the item can be bought again.
	 */
	IabHelper.PurchaseFinishedListener purchaseListener = new IabHelper.PurchaseFinishedListener() {
		@Override
		public void onPurchaseFinished(IabResult result, Purchase info) {
			if (result.isFailure()) {
				Log.i("IabPurchaseFlow", "Fail");
			} else {
				if (info == null) {
					Log.i("IabPurchaseFlow", "Fail purchase is null");
					return;
				}

				// The outer-class qualifier reaches the helper and consumeListener from inside the
				// anonymous listener.
				IabPaymentHelper.this.helper.consumeAsync(info, IabPaymentHelper.this.consumeListener);
			}
		}
	};

	/**
	 * Reports the consume outcome for one purchase only in the log and starts no further steps.
	 */
	IabHelper.ConsumeFinishedListener consumeListener = new IabHelper.ConsumeFinishedListener() {

		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isFailure()) {
				Log.i("IabHelper", "Consume " + purchase.getSku()
						+ "Fail");
			} else {
				Log.i("IabHelper", "Consume " + purchase.getSku()
						+ "Success");
			}
		}
	};

	/**
	 * Purchases and results are paired by index. If the two lists differ in size, nothing is
	 * logged at all.
	 */
	IabHelper.ConsumeMultiFinishedListener consumeMultiListener = new IabHelper.ConsumeMultiFinishedListener() {
		@Override
		public void onConsumeMultiFinished(List<Purchase> purchases,
				List<IabResult> results) {
			int length = purchases.size();
			if (length != results.size()) {
				return;
			}

			for (int i = 0; i < length; i++) {
				if (results.get(i).isFailure()) {
					Log.i("IabHelper",
							"Consume " + purchases.get(i).getSku()
									+ "Fail");
				} else {
					Log.i("IabHelper",
							"Consume " + purchases.get(i).getSku()
									+ "Success");
				}
			}
		}

	};
}
