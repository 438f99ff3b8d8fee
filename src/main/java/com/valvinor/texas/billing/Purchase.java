package com.valvinor.texas.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as Google Play signs it: its JSON, with the sku and the token it is consumed by. */
public class Purchase {
	private String originalJson;
	private String sku;
	private String token;

	public Purchase(String jsonPurchaseInfo) throws JSONException
	{
		JSONObject json = new JSONObject(jsonPurchaseInfo);
		originalJson = jsonPurchaseInfo;
		sku = json.optString("productId");
		token = json.optString("purchaseToken");
	}

	public String getSku()
	{
		return sku;
	}

	public String getToken()
	{
		return token;
	}

	public String getOriginalJson()
	{
		return originalJson;
	}

	@Override
	public String toString()
	{
		return "Purchase: " + originalJson;
	}
}
