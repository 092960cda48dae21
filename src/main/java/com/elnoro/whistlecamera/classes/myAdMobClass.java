/*
 * Builds one AdMob banner inside a given layout and shows or hides the layout and an optional
 * close button as the load succeeds or fails. CreateAds builds and loads the banner only while
 * none exists. DestroyAds tears it down and clears the reference, so a later CreateAds starts
 * fresh. isLoaded reports the outcome of the last load callback, and false before any callback or
 * after DestroyAds.
 */
package com.elnoro.whistlecamera.classes;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.elnoro.whistlecamera.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class myAdMobClass {

	 private Activity mActivity = null;
	 private LinearLayout mView_ADMobLayout = null;
	 private ImageButton mView_ADMobClose = null;
	 private AdView mView_ADMob = null;
	 private Boolean mIsLoaded = false;
	 
	 public myAdMobClass(Activity activity, LinearLayout linearLayout,ImageButton imageButton)
	 {
		 mActivity = activity;
		 mView_ADMobLayout = linearLayout;
		 mView_ADMobClose = imageButton;
	 }
	 
	 
	 
	 public void CreateAds()
	 	{
		 
		if (mView_ADMob==null)
		{
		    // Create the adView
			
			 mView_ADMob = new AdView(mActivity);
			 mView_ADMob.setAdUnitId( mActivity.getResources().getString(R.string.admob_banner_id));
			 mView_ADMob.setAdSize(AdSize.BANNER);
		
			 
			mView_ADMob.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
				}
				@Override
				public void onAdFailedToLoad(int errorCode) {
					// On failure the layout stays visible but only one pixel tall, so it shows
					// almost nothing, and the close button is hidden.
					mView_ADMobLayout.setVisibility(View.VISIBLE);
					// Shrink the banner area to a single pixel
					mView_ADMobLayout.getLayoutParams().height = 1;
					if (mView_ADMobClose!=null)
					{
						mView_ADMobClose.setVisibility(View.GONE);
					}
					mIsLoaded = false;
					
				}
				@Override
				public void onAdLeftApplication() {
				}
				@Override
				public void onAdOpened() {
				}

				@Override
				public void onAdLoaded() {
					// Undo the single pixel a failed load left
					mView_ADMobLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
					mView_ADMobLayout.requestLayout();
					mView_ADMobLayout.setVisibility(View.VISIBLE);
					if (mView_ADMobClose!=null)
					{
						mView_ADMobClose.setVisibility(View.VISIBLE);
					}
					mIsLoaded = true;
					
				}

			});
			// Until a load callback arrives, the layout is INVISIBLE and still takes its space,
			// and the close button is GONE.
			mView_ADMobLayout.setVisibility(View.INVISIBLE);
			if (mView_ADMobClose!= null)
			{
				mView_ADMobClose.setVisibility(View.GONE);
			}
		mView_ADMobLayout.addView(mView_ADMob);
		AdRequest adRequest = new AdRequest.Builder().build();
		mView_ADMob.loadAd(adRequest);
		  }
	 	
	 	}
	 
	 public Boolean isLoaded(){
		 return mIsLoaded;
	 }
	 
	 public void DestroyAds()
	 {
		 mIsLoaded = false;
		if (mView_ADMob!=null)
		{
			if (mView_ADMobClose!=null)
			{
				  mView_ADMobClose.setVisibility(View.GONE);
			}
			// Detaching the banner before destroying it leaves the layout empty for the next
			// banner. The layout then ends GONE and takes no space.
			mView_ADMobLayout.removeAllViews();
			 
					mView_ADMob.destroy();
					mView_ADMob=null;
				
			mView_ADMobLayout.setVisibility(View.GONE);
		}
	 	  
	 }
	
}
