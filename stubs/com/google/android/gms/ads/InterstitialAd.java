// Stand-in for the ad library's full-screen ad (com.google.android.gms.ads.InterstitialAd): no ad network here; nothing
// ever loads, and a load answers onAdFailedToLoad later on the main thread, never inside loadAd (the listener may be
// set after loadAd).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

	// the code the ad library gives when it cannot reach its network
	private static final int ERROR_CODE_NETWORK_ERROR = 2;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private AdListener mAdListener = null;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mAdListener != null)
					mAdListener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
			}
		});
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
