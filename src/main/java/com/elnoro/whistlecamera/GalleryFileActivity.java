/*
 * Shows every file that files_util lists from the app folder in a full-screen swipe pager, with
 * share, hand-off, delete and effects actions for the file on screen. Loading runs in
 * asyncLoadFiles: getFiles fills the parallel m_saFiles and m_saImageUrls lists off the UI thread,
 * then onPostExecute builds a fresh FilesPagerAdapter and SetImageData updates the position label,
 * the time label and the image or video controls. m_ShareIdx decides reloads: onResume rereads the
 * folder at that index when it is zero or more, then sets it to 0. Handlers that start another
 * activity set it to -1 first so the current list is kept on return. onActivityResult runs before
 * onResume and sets m_ShareIdx for each request code.
 */
package com.elnoro.whistlecamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoro.Gallery.GalleryActivity;
import com.elnoro.gallery_master.GalleryWidget.BasePagerAdapter;
import com.elnoro.gallery_master.GalleryWidget.GalleryViewPager;
import com.elnoro.whistlecamera.billing.UpgradeActivity;
import com.elnoro.whistlecamera.classes.myAdMobClass;
import com.elnoro.whistlecamera.effects.PhotoActivity;
import com.elnoro.whistlecamera.utils.files_util;
import com.elnoro.whistlecamera.utils.util_Language;
import com.elnoro.whistlecamera.utils.util_sharedprf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryFileActivity extends Activity implements
		FilesPagerAdapter.OnImageClickListener {

	/**
	 * Extra key for a file index, read from the starting intent and from the gallery activity's
	 * result.
	 */
	public static final String IMG_IDX = "img-idx";
	/**
	 * Request codes that onActivityResult uses to choose whether the next onResume reloads the
	 * folder.
	 */
	public static final int ACTIVITY_CODE_VIDEO = 10;
	public static final int ACTIVITY_CODE_GALLERY = 20;
	public static final int ACTIVITY_CODE_EFFECTS = 30;

	private LinearLayout m_layUP, m_layDOWN;
	private TextView txtImagePos, txtImageTime;
	private FilesPagerAdapter pagerAdapter;
	private GalleryViewPager mViewPager;
	
	/**
	 * Files in pager order; m_saImageUrls holds their absolute paths at the same indexes, and
	 * m_iCurrentPosition indexes both.
	 */
	private File[] m_saFiles;
	private List<String> m_saImageUrls;
	private File m_folderRoot;
	private boolean m_isPro = false;

	private LinearLayout mView_ADMobLayout;
	private ImageButton mView_ADMobClose;
	private myAdMobClass mMyAdMobClass = null;
	/**
	 * Index for the next onResume to reload at; -1 keeps the current list. It starts at 0, so the
	 * first resume loads the folder even without an extra.
	 */
	private int m_ShareIdx = 0;
	private int m_iNumberOfFiles;
	private int m_iCurrentPosition;
	protected ProgressDialog mProgress;
	
	private ImageView  m_EffectsGroup;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_isPro = util_sharedprf.GetBooleanSharedPreferences(this,
				getResources().getString(R.string.PRF_IS_PRO), false);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getInt gives 0 when the extra is absent, so the pager then opens on the first file.
			m_ShareIdx = extras.getInt(IMG_IDX);
		} 		
		
		util_Language.SetCurrentLanguage(this);
		// The platform requires requestWindowFeature before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gallery_pager);

		m_folderRoot = files_util.GetFolder(this);
		txtImagePos = (TextView) findViewById(R.id.id_image_pos_text);
		txtImageTime = (TextView) findViewById(R.id.id_txt_time);

		m_layUP = ((LinearLayout) findViewById(R.id.id_lay_up));
		m_layDOWN = ((LinearLayout) findViewById(R.id.id_ly_down));
		final LinearLayout lay_delete = (LinearLayout) findViewById(R.id.id_ly_delete);
		findViewById(R.id.id_ly_tools);

		mViewPager = (GalleryViewPager) findViewById(R.id.pager);
		// Keeps three built pages on each side of the current one, so nearby swipes need no
		// rebuild.
		mViewPager.setOffscreenPageLimit(3);
		Button backButton = (Button) findViewById(R.id.id_btn_back);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button galleryButton = (Button) findViewById(R.id.id_btn_gallery);
		galleryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(GalleryFileActivity.this,
						GalleryActivity.class);
				startActivityForResult(i, ACTIVITY_CODE_GALLERY);
			}
		});

		ImageView shareButton = (ImageView) findViewById(R.id.id_btn_share);
		shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// -1 so that returning from the chooser keeps the list as it is.
				m_ShareIdx = -1;
				Intent share = new Intent(Intent.ACTION_SEND);

				// Any file that files_util does not class as an image is sent with a video MIME
				// type.
				if (files_util.GetFileMediaType(m_saFiles[m_iCurrentPosition]
						.getAbsolutePath()) == files_util.MEDIA_TYPE_IMAGE) {
					share.setType("image/*");
				} else {
					share.setType("video/*");
				}
				share.putExtra(
						Intent.EXTRA_STREAM,
						Uri.fromFile(new File(m_saImageUrls.get(m_iCurrentPosition))));
				startActivity(Intent.createChooser(share, ""));
			}
		});

		ImageView shareEdit = (ImageView) findViewById(R.id.id_btn_edit);
		shareEdit.setVisibility(View.GONE);
		shareEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_ShareIdx = -1;

				Intent editIntent = new Intent(Intent.ACTION_EDIT);
				String sType;
				if (files_util.GetFileMediaType(m_saFiles[m_iCurrentPosition]
						.getAbsolutePath()) == files_util.MEDIA_TYPE_IMAGE) {
					sType = "image/*";
				} else {
					sType = "video/*";
				}
				editIntent.setDataAndType(
						Uri.parse(m_saImageUrls.get(m_iCurrentPosition)),
						sType);

				startActivity(Intent.createChooser(editIntent, null));
			}
		});

		ImageView shareHush = (ImageView) findViewById(R.id.id_btn_hush);
		shareHush.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent hushIntent = new Intent(Intent.ACTION_SEND);
				if (files_util.GetFileMediaType(m_saFiles[m_iCurrentPosition]
						.getAbsolutePath()) == files_util.MEDIA_TYPE_IMAGE) {
					hushIntent.setType("image/*");
				} else {
					hushIntent.setType("video/*");
				}
				hushIntent.putExtra(
						Intent.EXTRA_STREAM,
						Uri.parse(m_saImageUrls.get(m_iCurrentPosition)));
				// Goes straight to one fixed external activity, not a chooser. On success
				// m_ShareIdx takes the current index, so onResume rereads the folder and stays on
				// the same position.
				hushIntent.setClassName("com.elnoro.hushgallery",
						"com.elnoro.hushgallery.IntentActivity");
				try {
					startActivity(hushIntent);
					m_ShareIdx = m_iCurrentPosition;
				} catch (Exception e) {
					m_ShareIdx = -1;

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							GalleryFileActivity.this, AlertDialog.THEME_HOLO_LIGHT);

					// set title
					alertDialogBuilder
							.setTitle(GetConstantString(R.string.HIDE_MSG_T));

					// set dialog message
					alertDialogBuilder
							.setMessage(GetConstantString(R.string.HIDE_MSG_D))
							.setCancelable(false)
							.setPositiveButton(
									GetConstantString(R.string.BTN_YES),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											Intent intent = new Intent(
													Intent.ACTION_VIEW);
											intent.setData(Uri
													.parse(GetConstantString(R.string.google_play_hush_path)));
											startActivity(intent);
										}
									})
							.setNegativeButton(
									GetConstantString(R.string.BTN_NO),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});

					AlertDialog alertDialog = alertDialogBuilder.create();

					alertDialog.show();
				}
			}
		});

		ImageView delete = (ImageView) findViewById(R.id.id_btn_delete);
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the bottom bar for the confirmation row; both confirmation buttons swap
				// them back.
				m_layDOWN.setVisibility(View.GONE);
				lay_delete.setVisibility(View.VISIBLE);
			}
		});

		Button delete_ok = (Button) findViewById(R.id.id_btn_delete_ok);
		delete_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes the shown file, passes its path to files_util.scanFile, then rereads the
				// folder at the same index. onPostExecute moves an index past the new end to 0, or
				// finishes the activity when no files remain.
				File f = m_saFiles[m_iCurrentPosition];
				f.delete();

				files_util.scanFile(GalleryFileActivity.this, f.getAbsolutePath(),true);

				SetAdapter(m_iCurrentPosition);

				lay_delete.setVisibility(View.GONE);
				m_layDOWN.setVisibility(View.VISIBLE);
			}
		});

		Button delete_no = (Button) findViewById(R.id.id_btn_delete_no);
		delete_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lay_delete.setVisibility(View.GONE);
				m_layDOWN.setVisibility(View.VISIBLE);
			}
		});
		
		m_EffectsGroup = ((ImageView) findViewById(R.id.id_effect_group));
		m_EffectsGroup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(GalleryFileActivity.this,
						PhotoActivity.class);
				i.putExtra("image-path", m_saImageUrls.get(m_iCurrentPosition));
				// A RESULT_OK from this request makes the next onResume reload from index 0.
				startActivityForResult(i, ACTIVITY_CODE_EFFECTS);
			}
		});		

		mView_ADMobLayout = ((LinearLayout) this.findViewById(R.id.id_ly_ads));
		mView_ADMobClose = ((ImageButton) this
				.findViewById(R.id.id_btn_close_ad));
		mMyAdMobClass = new myAdMobClass(this, mView_ADMobLayout,
				mView_ADMobClose);

		// The ad close button opens UpgradeActivity instead of only hiding the ad; -1 keeps the
		// list on return.
		mView_ADMobClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				m_ShareIdx = -1;

				Intent i = new Intent(GalleryFileActivity.this,
						UpgradeActivity.class);
				startActivity(i);
			}
		});
		// Launch counter with a default of 1. While it is positive, a value divisible by 6 opens
		// RankActivity before the increment, so the launches that read 6, 12 and 18 show the
		// prompt. RankActivity's Rank button stores 0, which stops both the prompt and the
		// counting.
		int iVal = util_sharedprf.GetIntSharedPreferences(this, getResources()
				.getString(R.string.PRF_RANK_COUNT), 1);
		if (iVal > 0) {

			if (iVal % 6 == 0) {
				m_ShareIdx = -1;
				Intent i = new Intent(GalleryFileActivity.this,
						RankActivity.class);
				this.startActivity(i);
			}

			iVal = iVal + 1;
			util_sharedprf.SetIntSharedPreferences(this, getResources()
					.getString(R.string.PRF_RANK_COUNT), iVal);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Coming back from a video keeps the list.
		if (requestCode == ACTIVITY_CODE_VIDEO) {
			m_ShareIdx = -1;
		} else if (requestCode == ACTIVITY_CODE_EFFECTS) {
			if (resultCode == RESULT_OK) {
				m_ShareIdx = 0;
			} else {
				m_ShareIdx = -1;
			}
		} else if (requestCode == ACTIVITY_CODE_GALLERY) {
			m_ShareIdx = -1;
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					m_ShareIdx = extras.getInt(IMG_IDX);
					if (resultCode != RESULT_OK) {
						if (m_ShareIdx >= 0)
							mViewPager.setCurrentItem(m_ShareIdx);
						m_ShareIdx = -1;
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		// Consumes m_ShareIdx, then resets it to 0, so a later plain resume with no handler
		// involved reloads from the first file.
		if (m_ShareIdx >= 0) {
			SetAdapter(m_ShareIdx);
		}
		m_ShareIdx = 0;
		m_isPro = util_sharedprf.GetBooleanSharedPreferences(this,
				getResources().getString(R.string.PRF_IS_PRO), false);
		if (mMyAdMobClass != null && !m_isPro)
			mMyAdMobClass.CreateAds();
		else if (mMyAdMobClass != null && m_isPro) {
			mMyAdMobClass.DestroyAds();

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) m_layDOWN.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			m_layDOWN.setLayoutParams(params);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mMyAdMobClass != null)
			mMyAdMobClass.DestroyAds();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// For portrait or landscape the ads are destroyed and, for non-pro users, created again;
		// any other orientation value leaves them as they are.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (mMyAdMobClass != null)
				mMyAdMobClass.DestroyAds();

			if (mMyAdMobClass != null && !m_isPro)
				mMyAdMobClass.CreateAds();
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (mMyAdMobClass != null)
				mMyAdMobClass.DestroyAds();

			if (mMyAdMobClass != null && !m_isPro)
				mMyAdMobClass.CreateAds();
		}
	}

	@Override
	public void onClick(int pos) {

		// Tapping an image toggles the top bar, bottom bar and effects button together, keyed on
		// the top bar's current state. Tapping a video opens VideoActivity with its path; the
		// VIDEO request code means no reload on return.
		if (files_util.GetFileMediaType(m_saImageUrls
				.get(pos)) == files_util.MEDIA_TYPE_IMAGE) {

			if (m_layUP.getVisibility() == View.VISIBLE) {
				m_layUP.setVisibility(View.GONE);
				m_layDOWN.setVisibility(View.GONE);
				m_EffectsGroup.setVisibility(View.GONE);
			} else {
				m_layUP.setVisibility(View.VISIBLE);
				m_layDOWN.setVisibility(View.VISIBLE);
				m_EffectsGroup.setVisibility(View.VISIBLE);
			}
		} else {
			Intent intent = new Intent(GalleryFileActivity.this,
					VideoActivity.class);
			intent.putExtra("video-file", m_saImageUrls.get(pos));
			startActivityForResult(intent, ACTIVITY_CODE_VIDEO);
		}
	}

	/**
	 * Each call starts its own loader task on the thread pool executor; doInBackground ignores the
	 * empty argument array.
	 */
	private void SetAdapter(int pos) {
		new asyncLoadFiles(pos).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	}

	class asyncLoadFiles extends AsyncTask<String, String, String> {

		/**
		 * Index to show once loading finishes.
		 */
		int mPos = 0;

		public asyncLoadFiles(int pos) {
			mPos = pos;
		}

		@Override
		protected void onPreExecute() {

			// showDialog creates a dialog only when none is showing.
			showDialog("Loading Files");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {

			// getFiles writes the shared file fields here; onPostExecute reads them afterwards on
			// the UI thread.
			getFiles();

			return "";
		}

		@Override
		protected void onPostExecute(String sResult) {
			hideDialog();

			// An empty folder, or one that files_util cannot list, closes the activity.
			if (m_iNumberOfFiles <= 0) {
				finish();
			} else {
				// An index past the end wraps to the first file: with 4 files left, index 4
				// becomes 0.
				if (mPos >= m_iNumberOfFiles) {
					mPos = 0;
					m_iCurrentPosition = 0;
				}
				// Labels are set for mPos before the new adapter is installed; the change listener
				// keeps them in step while the user swipes.
				SetImageData(mPos);
				pagerAdapter = new FilesPagerAdapter(GalleryFileActivity.this, m_saImageUrls);
				pagerAdapter
						.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
							@Override
							public void onItemChange(int currentPosition) {
								SetImageData(currentPosition);
							}
						});

				mViewPager.setAdapter(pagerAdapter);
				pagerAdapter.notifyDataSetChanged();

				mViewPager.setCurrentItem(mPos);
			}

		}
	}

	/**
	 * When getFilesFromFolder returns null the count becomes 0 and the lists from the previous
	 * load stay in place. The count is returned, but the caller ignores it.
	 */
	private int getFiles() {
		m_saFiles = files_util
				.getFilesFromFolder(m_folderRoot);

		if (m_saFiles != null) {
			m_iNumberOfFiles = m_saFiles.length;

			m_saImageUrls = new ArrayList<String>();
			for (int i = 0; i < m_saFiles.length; i++)
				m_saImageUrls.add(m_saFiles[i].getAbsolutePath());
		}

		else
			m_iNumberOfFiles = 0;
		return m_iNumberOfFiles;
	}

	/**
	 * Stores the index and updates the labels: index 2 of 10 files shows "3 - 10", and the time is
	 * a relative span from lastModified at one-second resolution. For an image the effects button
	 * is shown and the video overlay hidden; for anything else it is the reverse.
	 */
	private void SetImageData(int pos) {
		m_iCurrentPosition = pos;

		long time = m_saFiles[m_iCurrentPosition].lastModified();
		CharSequence strTime = DateUtils.getRelativeTimeSpanString(time,
				System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);

		txtImagePos.setText(Integer.toString(m_iCurrentPosition + 1) + " - "
				+ Integer.toString(m_iNumberOfFiles));
		txtImageTime.setText(strTime);

		if (files_util.GetFileMediaType(m_saFiles[m_iCurrentPosition]
				.getAbsolutePath()) == files_util.MEDIA_TYPE_IMAGE) {
			findViewById(R.id.id_pager_video).setVisibility(View.GONE);
			m_EffectsGroup.setVisibility(View.VISIBLE);

		} else {
			findViewById(R.id.id_pager_video).setVisibility(View.VISIBLE);
			m_EffectsGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows one indeterminate dialog at most and uses msg as both title and message.
	 */
	private void showDialog(String msg) {
		if (mProgress == null) {
			mProgress = ProgressDialog.show(GalleryFileActivity.this, msg, msg,
					true);
		}
	}

	private void hideDialog() {
		if (mProgress != null) {
			mProgress.dismiss();
			// Cleared so that the next showDialog creates a new dialog.
			mProgress = null;
		}
	}

	private String GetConstantString(int s) {
		return getResources().getString(s);
	}	
}
