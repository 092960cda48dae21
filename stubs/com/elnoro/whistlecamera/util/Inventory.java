// Stand-in for the in-app billing inventory (com.elnoro.whistlecamera.util.Inventory): the billing service is not rebuilt
// here; it holds only what a test recorded through IabHelper.RecordPurchaseForTest.
package com.elnoro.whistlecamera.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	Inventory() {
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	void addPurchase(Purchase purchase) {
		mPurchaseMap.put(purchase.getSku(), purchase);
	}
}
