// Stand-in for the ad library's banner view (com.google.android.gms.ads.AdView): no ad network here; a view that shows
// nothing, and a load answers onAdFailedToLoad later on the main thread, never inside loadAd.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {

	// the code the ad library gives when it cannot reach its network
	private static final int ERROR_CODE_NETWORK_ERROR = 2;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private AdListener mAdListener = null;

	private final Runnable mFailedToLoad = new Runnable() {
		@Override
		public void run() {
			if (mAdListener != null)
				mAdListener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
		}
	};

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		mHandler.post(mFailedToLoad);
	}

	public void destroy() {
		mHandler.removeCallbacks(mFailedToLoad);
		mAdListener = null;
	}
}
