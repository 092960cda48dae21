/*
 * Opens the settings screen from a started camera, changes one setting, returns to the camera and
 * checks the effect on the camera, the saved files, the stored preferences or a later rating
 * screen. OpenSettings and Back reproduce the lifecycle order of leaving and returning, so the
 * camera applies settings in its resume. Photos are taken with TakePicture, which answers the
 * shadow camera's autofocus by hand.
 */
package com.elnoro.whistlecamera;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.elnoro.whistlecamera.utils.files_util;
import com.elnoro.whistlecamera.utils.util_sharedprf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings opened from the camera's settings button; the camera applies them when it resumes. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/**
	 * The camera controller, set by OpenSettings, which every test calls.
	 */
	private ActivityController<MainActivity> mMain;

	@After
	public void tearDown() {
		// Pausing stops the camera's recorder and detector threads.
		mMain.pause();
	}

	@Test
	public void newPictureSizeIsSetOnResume() throws Exception {
		ActivityController<SettingsActivity> settings = OpenSettings();
		Spinner sizes = (Spinner) settings.get().findViewById(R.id.id_sp_pic_size);
		// The camera picked its largest size, 800x600.
		assertEquals(2, sizes.getSelectedItemPosition());
		// Index 0 is 320x240, as the asserts below show.
		sizes.setSelection(0);
		Back(settings);
		Camera.Size size = GetCamera().getParameters().getPictureSize();
		assertEquals(320, size.width);
		assertEquals(240, size.height);
	}

	@Test
	public void nextPhotoGoesToNewFolder() throws Exception {
		ActivityController<SettingsActivity> settings = OpenSettings();
		// A folder under the app's files directory, which need not exist yet.
		File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "chosen");
		((EditText) settings.get().findViewById(R.id.id_et_folder)).setText(folder.getAbsolutePath());
		Back(settings);
		TakePicture();
		// The first file in the chosen folder is a photo, so the camera used the new path.
		assertTrue(folder.listFiles()[0].getName().startsWith("IMG_"));
	}

	@Test
	public void emptyFolderKeepsSavedFolder() throws Exception {
		ActivityController<SettingsActivity> settings = OpenSettings();
		((EditText) settings.get().findViewById(R.id.id_et_folder)).setText("");
		Back(settings);
		TakePicture();
		// The photo lands in the default folder, so the empty entry was ignored.
		assertTrue(files_util.GetDefaultFolder().listFiles()[0].getName().startsWith("IMG_"));
	}

	@Test
	public void unpaidUserCannotTickShake() throws Exception {
		ActivityController<SettingsActivity> settings = OpenSettings();
		CheckBox shake = (CheckBox) settings.get().findViewById(R.id.id_cb_shake);
		// A finger's tap, as the user gives it.
		shake.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shake.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
		Back(settings);
		// The shake preference is still false after returning, so the tap did not turn it on.
		assertFalse(util_sharedprf.GetBooleanSharedPreferences(mMain.get(),
				mMain.get().getString(R.string.PRF_IS_SHAKE), false));
	}

	@Test
	public void chosenLanguageIsOnRatingPrompt() throws Exception {
		ActivityController<SettingsActivity> settings = OpenSettings();
		// Index 3 is Russian in util_Language's order.
		((Spinner) settings.get().findViewById(R.id.id_sp_language)).setSelection(3);
		Back(settings);
		RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
		// The rating screen picks up the saved language when it starts.
		assertEquals("ru", rank.getResources().getConfiguration().locale.getLanguage());
	}

	private ActivityController<SettingsActivity> OpenSettings() throws Exception {
		mMain = AppStart.startMain();
		// The first run has opened StartActivity.
		shadowOf(mMain.get()).clearNextStartedActivities();
		mMain.get().findViewById(R.id.id_btn_settings).performClick();
		Intent intent = shadowOf(mMain.get()).getNextStartedActivity();
		// The camera is paused, as it would be behind the settings screen, before settings is
		// built from the intent.
		mMain.pause();
		return Robolectric.buildActivity(SettingsActivity.class, intent).setup();
	}

	/**
	 * Pausing settings before resuming the camera keeps Android's order, so anything settings
	 * stores by its pause is in place when the camera reads it on resume.
	 */
	private void Back(ActivityController<SettingsActivity> settings) {
		settings.pause();
		mMain.resume();
		// Settings is stopped and destroyed only after the camera has resumed.
		settings.stop().destroy();
	}

	private void TakePicture() {
		mMain.get().findViewById(R.id.takePicture).performClick();
		// Answers the autofocus with success so the shot goes ahead, then idles the main looper so
		// work posted by the capture finishes before files are checked.
		shadowOf(GetCamera()).invokeAutoFocusCallback(true, GetCamera());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Camera GetCamera() {
		// Read at each call, since resuming can open a new camera object.
		return ReflectionHelpers.getField(mMain.get(), "mCamera");
	}
}
