/*
 * Indexes purchases by SKU for lookup; getPurchase gives null for a SKU never added.
 */
package com.fendara.sdk.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the player owns, by SKU.
 */
public class Inventory {
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	void addPurchase(Purchase p) {
		// A second purchase of the same SKU replaces the first.
		mPurchaseMap.put(p.getSku(), p);
	}
}
