// Stand-in for an in-app billing purchase (com.elnoro.whistlecamera.util.Purchase): the billing service is not rebuilt
// here; the sku, developer payload and state a test recorded through IabHelper.RecordPurchaseForTest.
package com.elnoro.whistlecamera.util;

public class Purchase {

	private final String mSku;
	private final String mDeveloperPayload;
	private final int mPurchaseState;

	Purchase(String sku, String developerPayload, int purchaseState) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
		mPurchaseState = purchaseState;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public int getPurchaseState() {
		return mPurchaseState;
	}
}
