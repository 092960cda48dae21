package com.elnoro.whistlecamera;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.elnoro.whistlecamera.utils.files_util;
import com.elnoro.whistlecamera.utils.util_sharedprf;

import java.util.List;

/**
 * Settings opened by the camera's settings button. Every value is saved when this screen pauses,
 * and MainActivity applies them on its next resume.
 */
public class SettingsActivity extends Activity {

	/**
	 * Default whistle sensitivity; MainActivity passes it one higher to the detector as the number
	 * of whistle frames needed.
	 */
	private final static int cWHISTLE_LEVEL = 3;

	private SeekBar m_sbWhistle;
	private Spinner m_spPicSize;
	private Spinner m_spVideoSize;
	private CheckBox m_cbCountdownSound;
	private CheckBox m_cbShake;
	private Spinner m_spLanguage;
	private EditText m_etFolder;

	public static int GetWhistleDetectorLevel() {
		return cWHISTLE_LEVEL;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(GetConstantString(R.string.SET_TITLE));
		setContentView(R.layout.activity_settings);

		m_sbWhistle = (SeekBar) findViewById(R.id.id_sb_whistle);
		m_sbWhistle.setProgress(util_sharedprf.GetIntSharedPreferences(this,
				GetConstantString(R.string.PRF_WHISTLE_SENSE), GetWhistleDetectorLevel()));

		m_spPicSize = (Spinner) findViewById(R.id.id_sp_pic_size);
		SetSizes(m_spPicSize, MainActivity.p_asPicSizes,
				GetSizeKey(R.string.PRF_IMAGE_RES_BACK, R.string.PRF_IMAGE_RES_FRONT));
		m_spVideoSize = (Spinner) findViewById(R.id.id_sp_video_size);
		SetSizes(m_spVideoSize, MainActivity.p_asVideoSizes,
				GetSizeKey(R.string.PRF_VIDEO_RES_BACK, R.string.PRF_VIDEO_RES_FRONT));

		m_cbCountdownSound = (CheckBox) findViewById(R.id.id_cb_countdown_sound);
		m_cbCountdownSound.setChecked(util_sharedprf.GetBooleanSharedPreferences(this,
				GetConstantString(R.string.PRF_TURN_OFF_COUNTDOWN_SOUND), false));
		m_cbShake = (CheckBox) findViewById(R.id.id_cb_shake);
		m_cbShake.setChecked(util_sharedprf.GetBooleanSharedPreferences(this,
				GetConstantString(R.string.PRF_IS_SHAKE), false));
		// Shake to record is a paid feature: an unpaid user sees the box but cannot tick it.
		m_cbShake.setEnabled(util_sharedprf.GetBooleanSharedPreferences(this,
				GetConstantString(R.string.PRF_IS_PRO), false));

		m_spLanguage = (Spinner) findViewById(R.id.id_sp_language);
		m_spLanguage.setSelection(util_sharedprf.GetIntSharedPreferences(this,
				GetConstantString(R.string.PRF_ST_LAN), 0));

		m_etFolder = (EditText) findViewById(R.id.id_et_folder);
		m_etFolder.setText(files_util.GetFolder(this).getAbsolutePath());
	}

	@Override
	protected void onPause() {
		super.onPause();
		util_sharedprf.SetIntSharedPreferences(this,
				GetConstantString(R.string.PRF_WHISTLE_SENSE), m_sbWhistle.getProgress());
		SaveSize(m_spPicSize, GetSizeKey(R.string.PRF_IMAGE_RES_BACK, R.string.PRF_IMAGE_RES_FRONT));
		SaveSize(m_spVideoSize, GetSizeKey(R.string.PRF_VIDEO_RES_BACK, R.string.PRF_VIDEO_RES_FRONT));
		util_sharedprf.SetBooleanSharedPreferences(this,
				GetConstantString(R.string.PRF_TURN_OFF_COUNTDOWN_SOUND), m_cbCountdownSound.isChecked());
		util_sharedprf.SetBooleanSharedPreferences(this,
				GetConstantString(R.string.PRF_IS_SHAKE), m_cbShake.isChecked());
		util_sharedprf.SetIntSharedPreferences(this,
				GetConstantString(R.string.PRF_ST_LAN), m_spLanguage.getSelectedItemPosition());
		// An empty field keeps the folder saved before.
		if (m_etFolder.getText().length() > 0)
			util_sharedprf.SetSharedPreferences(this,
					GetConstantString(R.string.PRF_FOLDER), m_etFolder.getText().toString());
	}

	/**
	 * The sizes belong to the camera MainActivity has open: id 0 is the back camera.
	 */
	private String GetSizeKey(int iBackKey, int iFrontKey) {
		if (MainActivity.GetCameraId() == 0)
			return GetConstantString(iBackKey);
		else
			return GetConstantString(iFrontKey);
	}

	private void SetSizes(Spinner sp, List<String> asSizes, String sKey) {
		// The list stays null while the camera has not given its sizes; the spinner is then empty.
		if (asSizes != null) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, asSizes);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp.setAdapter(adapter);
			sp.setSelection(util_sharedprf.GetIntSharedPreferences(this, sKey, 0));
		}
	}

	private void SaveSize(Spinner sp, String sKey) {
		// An empty spinner keeps the saved index.
		if (sp.getAdapter() != null)
			util_sharedprf.SetIntSharedPreferences(this, sKey, sp.getSelectedItemPosition());
	}

	private String GetConstantString(int s) {
		return getResources().getString(s);
	}
}
