/*
 * Parses one product's JSON into its product id and price, and keeps the raw text for toString.
 */
package com.brivitor.dragon.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	String productId;
	String price;
	String json;
	
	public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
		json = jsonSkuDetails;
		
		// Throws JSONException if the text is not a JSON object; missing fields come back from
		// optString as empty strings.
		JSONObject o = new JSONObject(json);
		productId = o.optString("productId");
		o.optString("type");
		price = o.optString("price");
		o.optString("title");
		o.optString("description");
	}

	public String getPrice() {
		return price;
	}

	public String getProductId() {
		return productId;
	}

	@Override
	public String toString() {
		return "SkuDetails:" + json;
	}
}
