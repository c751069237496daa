/*
 * Holds the fields read from one purchase's JSON, built by the billing helper from an owned-items
 * page or a purchase reply and handed to listeners and to consume. optString turns each missing
 * field into an empty string.
 */
package com.brivitor.dragon.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	String itemType;
	String orderId;
	String packageName;
	String sku;
	String token;
	String developerPayload;

	/**
	 * Reads the store's purchase JSON. The app verifies no signatures, so the signature is not kept.
	 */
	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		this.itemType = itemType;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		orderId = o.optString("orderId");
		packageName = o.optString("packageName");
		sku = o.optString("productId");
		// The token comes from purchaseToken, else from token, else is empty, and consume refuses
		// an empty one with -1007.
		token = o.optString("purchaseToken", o.optString("token"));
		developerPayload = o.optString("developerPayload");
	}

	public String getItemType() {
		return itemType;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getSku() {
		return sku;
	}

	public String getToken() {
		return token;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
