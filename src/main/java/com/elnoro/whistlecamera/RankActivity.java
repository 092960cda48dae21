/*
 * Rating prompt started by GalleryFileActivity's launch counter. "Later" only closes the screen.
 * "Rank" stores 0 in the shared rank counter, which stops further prompts, then either opens the
 * store page or shows a thanks toast, depending on the chosen radio option. RankApp tries the rank
 * link first, then the install link, and shows an error toast if neither opens.
 */
package com.elnoro.whistlecamera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.elnoro.whistlecamera.utils.util_Language;
import com.elnoro.whistlecamera.utils.util_sharedprf;

public class RankActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util_Language.SetCurrentLanguage(this);
		setTitle(GetConstantString(R.string.RANK_TITLE));
		setContentView(R.layout.activity_rank);
		final RadioGroup mRadioGroup = (RadioGroup) findViewById(R.id.RankGroup);
		Button mbtnClose = (Button) findViewById(R.id.Later);
		mbtnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button mbtnRank = (Button) findViewById(R.id.Rank);
		mbtnRank.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// GalleryFileActivity counts and prompts only while this value is above 0, so
				// storing 0 ends the prompts for good.
				util_sharedprf.SetIntSharedPreferences(RankActivity.this,
						GetConstantString(R.string.PRF_RANK_COUNT), 0);

				finish();

				int checkedRadioButton = mRadioGroup.getCheckedRadioButtonId();
			     Boolean  bPlayRank=false;

			    // radio0 and radio1 both open the store; any other option, or no selection (-1),
			    // shows the thanks toast.
			    switch (checkedRadioButton) {
			      case R.id.radio0:
			    	  bPlayRank = true;
			        break;
			      case R.id.radio1:
			    	  bPlayRank = true;
			        break;
			    }				
				
				if(bPlayRank)
				RankApp();
				else
					Toast.makeText(RankActivity.this, GetConstantString(R.string.RANK_THANKS), Toast.LENGTH_LONG)
					.show();						
			}
		});
	}

	private String GetConstantString(int s) {
		return getResources().getString(s);
	}

	private void RankApp() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(GetConstantString(R.string.google_play_rank_path)));
		// If no activity handles the rank link, the install link is tried, and if that also fails
		// an error toast is shown.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			intent.setData(Uri.parse(GetConstantString(R.string.google_play_install_path)));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException anfe2) {
				Toast.makeText(this, GetConstantString(R.string.RANK_ERROR), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
