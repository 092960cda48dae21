// Stand-in for the in-app billing helper (com.elnoro.whistlecamera.util.IabHelper): the billing service is not rebuilt here.
// Setup succeeds; the owned-items query finds nothing unless a test recorded a purchase with RecordPurchaseForTest; a
// purchase flow ends unpaid, as a user cancel. Answers come later on the main thread, as the service's would.
package com.elnoro.whistlecamera.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	private static final int BILLING_RESPONSE_RESULT_OK = 0;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Inventory mInventory = new Inventory();
	private Integer mRequestCode = null;

	public interface OnIabSetupFinishedListener {
		public void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		public void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), mInventory);
			}
		});
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData) {
		mRequestCode = requestCode;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
			}
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return mRequestCode != null && mRequestCode == requestCode;
	}

	public void dispose() {
		mHandler.removeCallbacksAndMessages(null);
	}

	// For tests only: the owned-items query of this helper then finds this purchase.
	public void RecordPurchaseForTest(String sku, String developerPayload, int purchaseState) {
		mInventory.addPurchase(new Purchase(sku, developerPayload, purchaseState));
	}
}
