/*
 * Collects product details and purchases in two hash maps keyed by SKU, so adding a second entry
 * with the same SKU replaces the first.
 */
package com.brivitor.dragon.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
	Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
	Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();
	
	Inventory() {
	}
	
	public void addPurchase(Purchase p) {
		purchaseMap.put(p.getSku(), p);
	}
	
	public void addSkuDetails(SkuDetails d) {
		skuMap.put(d.getProductId(), d);
	}
	
	public void erasePurchase(String sku) {
		if (purchaseMap.containsKey(sku)) {
			purchaseMap.remove(sku);
		}
	}
	
	/**
	 * Scans every stored purchase and keeps the SKUs whose item type equals the argument; the
	 * order follows the hash map and is not fixed.
	 */
	List<String> getSkusByType(String itemType) {
		List<String> result = new ArrayList<String>();
		for (Purchase purchase : purchaseMap.values()) {
			if (purchase.getItemType().equals(itemType)) {
				result.add(purchase.getSku());
			}
		}
		return result;
	}
	/**
	 * Returns a new list, so callers can change it without touching the map.
	 */
	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(purchaseMap.values());
	}
	public List<SkuDetails> getAllSkuDetails() {
		return new ArrayList<SkuDetails>(skuMap.values());
	}
}
