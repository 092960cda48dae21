package com.elnoro.whistlecamera.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.elnoro.whistlecamera.R;
import com.elnoro.whistlecamera.RankActivity;
import com.elnoro.whistlecamera.util.IabHelper;
import com.elnoro.whistlecamera.util.IabResult;
import com.elnoro.whistlecamera.util.Inventory;
import com.elnoro.whistlecamera.util.Purchase;
import com.elnoro.whistlecamera.utils.util_sharedprf;

public class UpgradeActivity extends Activity {

	Inventory mInventory=null;
	IabHelper mHelper;
	private boolean mBool_IsHelperOK = false;
	boolean mBool_UpgradeREquest = false;

	// request code for the purchase flow
	static final int RC_REQUEST = 10001;

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			// Is it a failure?
			if (result.isFailure()) {
				alert("Failed to query inventory: " + result, true);
				setProgressBarIndeterminateVisibility(false);
				return;
			}

			mInventory=inventory;
			
			// check for full version purchase
			Purchase premiumPurchase = inventory.getPurchase(SKU_PRO);
			Boolean IsPro = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
			if (IsPro) {
				SetUpgradeData(true);
				alert( GetConstantString( R.string.UPGRADE_AGAIN), true);
			}
			else
			{
				ShowUpgradeMessage();
			}
		}
	};
	
	// Callback for when a consumption is finished
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener=new IabHelper.OnConsumeFinishedListener() {
		
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			result.isSuccess();
		}
	};
	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			if (result.isFailure()) {

				if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
					alert( GetConstantString( R.string.UPGRADE_AGAIN), true);
				}
				else
				if (result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED)
				{
					alert( GetConstantString( R.string.UPGRADE_CANCEL), true);
				}
				else
				{
					alert("Error purchasing: " + result, true);
				}
				return;
			}
			if (!verifyDeveloperPayload(purchase)) 
			{
				alert("Error purchasing. Authenticity verification failed.", true);
				return;
			}
			
			if (purchase.getSku().equals(SKU_PRO)) 
			{
				SetUpgradeData(true);
				alert( GetConstantString( R.string.UPGRADE_THANKS), true);

			}
		}
	};

	// Verifies the developer payload of a purchase.
	// We generate the payload ourselves and compare it with PAYLOAD.
	boolean verifyDeveloperPayload(Purchase p) {

		String payload = p.getDeveloperPayload();
		if (p.getPurchaseState() == 0)
		{
			if (payload.equals(PAYLOAD))
				return true;
			else
				return false;
		}
		else if (p.getPurchaseState() == 2)
		{
			Toast.makeText(this, "Your purchase refunded", Toast.LENGTH_SHORT).show();
			return false;
		}
		else
			return false;
	}

	private String BuildPublicKey() {
		String id6 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgEgPmhBq";
		String id5 = "i2nO4B5z4GVoV4Wu1WYcI6TYiVhFNS3ArACgIAhYXgGrWAh6MF";
		String id4 = "pvc0/2XfcKX5ZhBVupUY810HxxgcUekPqmQwLRqfon67eCgWT60D3oVjx9flAx1p";
		String id3 = "ypxydHx9phHIYWz9tHgDC+KmjUY5q84WSscj1P0rXuGBqTDFUqbEYrDSk7lg+RmUqEDHL3oPT3wpE";
		String id2 = "tq68wEjcTAbgRh6f6oigYnbVM4JhYVDTsXhxQaTmBN9li88uHo/eOT0hLK9ZSwDDML5Kml1G+";
		String id1 = "jRHARcVb8N4YN3uxyp9osfHYpEszOoGrAAFPH7WA2jNY53CEyDLrIeiDuHnSWiYr0gLNXwIDAQAB";
		
		String mHex= id6 + id5 + id4 + id3 + id2 + id1;
		
		return mHex;
	}

	// We're being destroyed. It's important to dispose of the helper here!
	@Override
	public void onDestroy() {
		super.onDestroy();

		// very important:
		if (mHelper != null && mBool_IsHelperOK) mHelper.dispose();
		mHelper = null;
	}

	private void ShowUpgradeMessage()
	{
		String sMessage =  GetConstantString( R.string.UPGRADE_DESC_V8);

		final AlertDialog ad = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT).setIcon(R.drawable.ic_launcher)
				.setTitle(GetConstantString(R.string.APP_NAME) + " PRO")
				.setMessage(sMessage)
				.setPositiveButton( GetConstantString( R.string.BTN_UPGRADE),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								
								//Upgrade
								String payload = PAYLOAD;
								
								try {
									mBool_UpgradeREquest = true;
									
									mHelper.launchPurchaseFlow(UpgradeActivity.this,SKU_PRO,
											RC_REQUEST, mPurchaseFinishedListener,payload);
									
								} catch (Exception e) {
									Toast.makeText(UpgradeActivity.this,
											"Upgrading Request failed , try again",
											Toast.LENGTH_SHORT).show();
									finish();
								}
								
							}
						}).show();
		ad.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface arg0, int keyCode,
					KeyEvent event) {
				// Handle back key: close the dialog and the activity
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					ad.dismiss();
					finish();
					return true;
				}
				return false;
			}
		});
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade);
		
			String base64EncodedPublicKey = BuildPublicKey();

		// Create the helper, passing it our context and the public key to verify signatures with
		mHelper = new IabHelper(this, base64EncodedPublicKey);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		
		setProgressBarIndeterminateVisibility(true);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					alert("Problem setting up in-app billing: " + result, true);
					return;
				}

				mBool_IsHelperOK = true;
				// IAB is fully set up. Now, let's get an inventory of stuff we own.
				mHelper.queryInventoryAsync(mGotInventoryListener);
				}
		});
		

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	public static final String SKU_PRO = "whistle_camera_pro_ver";
	
	static final String PAYLOAD= "whistle_camera_pro_ver_payload";
	
	protected void onResume() {
		super.onResume();

		
	}
	
	void alert(String message, Boolean bHandleBuy) {
		final Boolean bFinish = bHandleBuy;
	    final AlertDialog ad = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).setIcon(R.drawable.ic_dialog_info).setTitle(GetConstantString(R.string.APP_NAME) + " PRO")
	    					.setMessage(message).setPositiveButton( GetConstantString( R.string.BTN_OK), new DialogInterface.OnClickListener()
	    						{
	    						public void onClick(DialogInterface dialog, int which)
	    							{
	    							
	    							if (bFinish)
	    							{
	    								finish();
	    							}
	    							else
	    							{
	    								ShowUpgradeMessage();
	    							}
	    							
	    							}
	    						}).show();
	    ad.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface arg0, int keyCode,
						KeyEvent event) {
					// Handle back key the same way as the OK button
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						ad.dismiss();
						if (bFinish)
						{
							finish();
						}
						else
						{
							ShowUpgradeMessage();
						}
						return true;
					}
					return false;
				}
					});
		
	}

	private void SetUpgradeData(Boolean bIsUpgrade)
	{
		util_sharedprf.SetBooleanSharedPreferences(this, GetConstantString( R.string.PRF_IS_PRO), bIsUpgrade);
		
		Intent intent = new Intent(this,RankActivity.class);
		startActivity(intent);
	}
	
	private String GetConstantString( int strResource)
	{
		String StrValue = getResources().getString(strResource);
		return StrValue;
	}
	

}
