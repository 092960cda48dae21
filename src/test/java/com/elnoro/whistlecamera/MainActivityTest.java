/*
 * Exercises the camera screen under Robolectric through its buttons, key and touch events, sensor
 * readings and capture intents. Each test keeps its controller in mController so tearDown can
 * pause it. Shots are finished by hand: focusAndList answers the shadow camera's autofocus and
 * then counts the files in the save folder, so a count of zero means no picture was saved there.
 * Private fields such as mCamera, mMediaRecorder and the orientation listener are read by
 * reflection, and preferences are set before start to choose the paid, shake and countdown
 * options.
 */
package com.elnoro.whistlecamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnoro.whistlecamera.billing.UpgradeActivity;
import com.elnoro.whistlecamera.utils.files_util;
import com.elnoro.whistlecamera.utils.util_notifications;
import com.elnoro.whistlecamera.utils.util_sharedprf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Null until a test starts the screen; tearDown checks for that before pausing.
	 */
	private ActivityController<MainActivity> mController;

	@After
	public void tearDown() {
		// stops the whistle threads and releases the camera
		if (mController != null)
			mController.pause();
	}

	/**
	 * Keeps the controller so tests can pause and resume the same activity and tearDown can
	 * release it.
	 */
	private MainActivity start() throws Exception {
		mController = AppStart.startMain();
		return mController.get();
	}

	/**
	 * Reads a private field by its name. A renamed field makes this throw NoSuchFieldException
	 * when the test runs, not when it compiles.
	 */
	private static Object field(MainActivity a, String name) throws Exception {
		Field f = MainActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(a);
	}

	private static Camera camera(MainActivity a) throws Exception {
		return (Camera) field(a, "mCamera");
	}

	/** Answers the pending autofocus, then lists the IMG_ files of the save folder. */
	private static File[] focusAndList(MainActivity a) throws Exception {
		// Reads mCamera at call time, since switching cameras replaces the object.
		Camera c = camera(a);
		shadowOf(c).invokeAutoFocusCallback(true, c);
		File[] files = files_util.GetFolder(a).listFiles();
		// listFiles returns null when the folder doesn't exist or can't be read, so callers get an
		// empty array and their length checks still work. Every entry in the folder is counted.
		return files == null ? new File[0] : files;
	}

	/**
	 * key is a string resource id, resolved to the preference name the app uses.
	 */
	private static void setPref(int key, boolean value) {
		Context c = RuntimeEnvironment.getApplication();
		util_sharedprf.SetBooleanSharedPreferences(c, c.getString(key), value);
	}

	/**
	 * Returns -1 when the key was never stored.
	 */
	private static int getPref(int key) {
		Context c = RuntimeEnvironment.getApplication();
		return util_sharedprf.GetIntSharedPreferences(c, c.getString(key), -1);
	}

	@Test
	public void firstRunOpensIntroOnceAndShowsNotification() throws Exception {
		MainActivity a = start();
		// The first start of the camera opens the intro screen.
		Intent intro = shadowOf(a).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), intro.getComponent().getClassName());
		Notification n = shadowOf(a.getSystemService(NotificationManager.class))
				.getNotification(util_notifications.CAMERA_NOTIFICATION_ID);
		// FLAG_ONGOING_EVENT is set, so the notification stays while the camera runs.
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);

		StartActivity s = Robolectric.buildActivity(StartActivity.class, intro).setup().get();
		s.findViewById(R.id.id_btn_start_close).performClick();
		assertTrue(s.isFinishing());

		// The first controller is paused before a second camera screen starts.
		mController.pause();
		mController = AppStart.startMain();
		// Null means the restarted camera opened no intro.
		assertNull(shadowOf(mController.get()).getNextStartedActivity());
	}

	// The shutter writes the JPEG, and the gallery button that an empty folder disabled is enabled again
	@Test
	public void shutterWritesJpegAndSetsThumbnail() throws Exception {
		MainActivity a = start();
		View gallery = a.findViewById(R.id.id_btn_gallery);
		// The folder is empty when the camera starts, so the gallery button starts out disabled.
		assertFalse(gallery.isEnabled());
		a.findViewById(R.id.takePicture).performClick();
		File[] files = focusAndList(a);
		assertEquals(1, files.length);
		// The name holds the date as eight digits and the time as six.
		assertTrue(files[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
		// Only the name and the file's creation are checked; the file is empty here.
		assertEquals(0, files[0].length());
		assertTrue(gallery.isEnabled());
	}

	// A whistle under 1 s after the last one is dropped
	@Test
	public void whistleWithinASecondIsDropped() throws Exception {
		MainActivity a = start();
		// The first whistle shoots, and answering its autofocus saves one file.
		a.onWhistleDetected();
		ShadowLooper.idleMainLooper();
		assertEquals(1, focusAndList(a).length);
		a.onWhistleDetected();
		ShadowLooper.idleMainLooper();
		// The second call comes right after the first, inside the one-second window, so no new
		// autofocus is asked for.
		assertFalse(shadowOf(camera(a)).hasRequestedAutoFocus());
	}

	@Test
	public void volumeUpShoots() throws Exception {
		MainActivity a = start();
		// true means the screen consumed the volume key rather than passing it on.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(1, focusAndList(a).length);
	}

	// Leaving before the autofocus answers leaves the shutter free on return
	@Test
	public void shutterWorksAfterLeavingMidCapture() throws Exception {
		MainActivity a = start();
		a.findViewById(R.id.takePicture).performClick();
		// Pausing and resuming before the autofocus answers drops that shot, so the second press
		// must start a fresh autofocus, and answering it leaves exactly one file.
		mController.pause().resume();
		a.findViewById(R.id.takePicture).performClick();
		assertEquals(1, focusAndList(a).length);
	}

	@Test
	public void timerCountsDownThenShoots() throws Exception {
		MainActivity a = start();
		// Turns on the countdown, so the shutter waits before focusing.
		a.findViewById(R.id.id_btn_time).performClick();
		a.findViewById(R.id.takePicture).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.id_lay_time).getVisibility());
		// The countdown shows 3 right after the press.
		assertEquals("3", ((TextView) a.findViewById(R.id.id_txt_time_count)).getText().toString());
		Camera c = camera(a);
		AppStart.WaitFor(() -> shadowOf(c).hasRequestedAutoFocus());
		ShadowLooper.idleMainLooper();
		// Once the count is over, the label shows :) before the photo is saved.
		assertEquals(":)", ((TextView) a.findViewById(R.id.id_txt_time_count)).getText().toString());
		assertEquals(1, focusAndList(a).length);
	}

	// Leaving mid-countdown lets go of the released wait sound, so a later silent countdown shoots
	@Test
	public void timerShootsAfterLeavingMidCountdown() throws Exception {
		MainActivity a = start();
		a.findViewById(R.id.id_btn_time).performClick();
		a.findViewById(R.id.takePicture).performClick();
		// a released player throws on stop, as on a device
		shadowOf((MediaPlayer) field(a, "m_mediaPlayer"))
				.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// Pausing and resuming mid-countdown has to leave the screen able to start a new
		// countdown.
		mController.pause().resume();
		setPref(R.string.PRF_TURN_OFF_COUNTDOWN_SOUND, true);
		a.findViewById(R.id.takePicture).performClick();
		Camera c = camera(a);
		AppStart.WaitFor(() -> shadowOf(c).hasRequestedAutoFocus());
		assertEquals(1, focusAndList(a).length);
	}

	@Test
	public void flashButtonCyclesAndSaves() throws Exception {
		MainActivity a = start();
		a.findViewById(R.id.id_btn_flash).performClick();
		a.findViewById(R.id.id_btn_flash).performClick();
		// Two clicks from the start move the saved flash index to 2 and the camera to
		// FLASH_MODE_ON.
		assertEquals(Camera.Parameters.FLASH_MODE_ON, camera(a).getParameters().getFlashMode());
		assertEquals(2, getPref(R.string.PRF_ST_FLASH));
		// The light switch overrides that with the torch.
		a.findViewById(R.id.id_switch_light).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera(a).getParameters().getFlashMode());
	}

	@Test
	public void switchCameraSavesId() throws Exception {
		MainActivity a = start();
		a.findViewById(R.id.switchCamera).performClick();
		// The chosen camera id is saved and is also returned by the static GetCameraId.
		assertEquals(1, getPref(R.string.PRF_CAMERA_TYPE));
		assertEquals(1, MainActivity.GetCameraId());
		// the front camera has a single flash mode
		assertEquals(View.GONE, a.findViewById(R.id.id_btn_flash).getVisibility());
	}

	@Test
	public void zoomBarSetsZoom() throws Exception {
		MainActivity a = start();
		((SeekBar) a.findViewById(R.id.id_zoom_bar)).setProgress(10);
		// The bar runs against the zoom: with a maximum of 30, progress 10 gives 30 - 10 = 20.
		assertEquals(20, camera(a).getParameters().getZoom());
	}

	// Back, front (max zoom 10), back again: the bar is back at no zoom of 30
	@Test
	public void zoomBarFollowsSwitchedCamera() throws Exception {
		MainActivity a = start();
		// The shadow keeps parameters per camera id, so setting the front camera's max zoom here
		// is seen when the screen opens camera 1.
		Camera front = Camera.open(1);
		front.getParameters().set("max-zoom", "10");
		front.release();
		a.findViewById(R.id.switchCamera).performClick();
		a.findViewById(R.id.switchCamera).performClick();
		SeekBar bar = (SeekBar) a.findViewById(R.id.id_zoom_bar);
		// After switching to the front camera (max 10) and back, the bar's range is rebuilt from
		// the back camera's 30, not left at 10.
		assertEquals(30, bar.getMax());
		assertEquals(30, bar.getProgress());
		assertEquals(0, camera(a).getParameters().getZoom());
	}

	// A tap focuses without shooting
	@Test
	public void tapSetsFocusArea() throws Exception {
		MainActivity a = start();
		// A touch at the top-left corner of the view; focus areas use -1000 to 1000 on both axes,
		// so that corner maps to -1000, -1000.
		a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Camera.Area area = camera(a).getParameters().getFocusAreas().get(0);
		assertEquals(-1000, area.rect.left);
		assertEquals(-1000, area.rect.top);
		// Answering the tap's autofocus saves nothing.
		assertEquals(0, focusAndList(a).length);
	}

	// A tap while the shutter's autofocus runs leaves that shot to be taken
	@Test
	public void tapDuringCaptureStillShoots() throws Exception {
		MainActivity a = start();
		a.findViewById(R.id.takePicture).performClick();
		// The tap arrives before the shutter's autofocus is answered.
		a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(1, focusAndList(a).length);
	}

	@Test
	public void paidVideoRecordsAndStops() throws Exception {
		// Paid status unlocks video mode; leaving the shake message preference false keeps the
		// shake dialog, answered in shakeStartsRecording, out of these tests.
		setPref(R.string.PRF_IS_PRO, true);
		setPref(R.string.PRF_IS_SHAKE_MSG, false);
		MainActivity a = start();
		a.findViewById(R.id.id_type_switch).performClick();
		a.findViewById(R.id.takePicture).performClick();
		// mMediaRecorder is read after the press because the recorder is set up when recording
		// starts.
		ShadowMediaRecorder rec = shadowOf((MediaRecorder) field(a, "mMediaRecorder"));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, rec.getState());
		assertTrue(new File(rec.getOutputPath()).getName().matches("VID_\\d{8}_\\d{6}\\.mp4"));
		a.findViewById(R.id.takePicture).performClick();
		// The second press stops recording and releases the recorder.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, rec.getState());
	}

	// A second press during the countdown starts no second timer that stops the recording
	@Test
	public void videoCountdownIgnoresSecondPress() throws Exception {
		setPref(R.string.PRF_IS_PRO, true);
		setPref(R.string.PRF_IS_SHAKE_MSG, false);
		MainActivity a = start();
		a.findViewById(R.id.id_type_switch).performClick();
		a.findViewById(R.id.id_btn_time).performClick();
		a.findViewById(R.id.takePicture).performClick();
		// The second press lands while the countdown still runs.
		a.findViewById(R.id.takePicture).performClick();
		View rec = a.findViewById(R.id.id_img_rec);
		AppStart.WaitFor(() -> rec.getVisibility() == View.VISIBLE);
		// Real time is let pass so a timer started by the second press would have fired; idling
		// then runs whatever it posted.
		Thread.sleep(1500);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, rec.getVisibility());
	}

	@Test
	public void unpaidVideoSwitchOpensUpgrade() throws Exception {
		MainActivity a = start();
		// Drains the intro intent of the first run so the next started activity is the one the
		// switch opens.
		shadowOf(a).getNextStartedActivity();
		a.findViewById(R.id.id_type_switch).performClick();
		assertEquals(UpgradeActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	// The one-time dialog turns shake on, then a shake records
	@Test
	public void shakeStartsRecording() throws Exception {
		setPref(R.string.PRF_IS_PRO, true);
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		// An accelerometer is registered before start so the screen has a sensor to listen to.
		Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		ShadowSensorManager ssm = shadowOf(sm);
		ssm.addSensor(accel);
		MainActivity a = start();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Six readings that swing between 20 and 0 on the x axis.
		for (int i = 0; i < 6; i++)
			ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel)
					.setValues(new float[] {i % 2 == 0 ? 20 : 0, 0, 0}).build());
		ShadowMediaRecorder rec = shadowOf((MediaRecorder) field(a, "mMediaRecorder"));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, rec.getState());
	}

	// The caller's EXTRA_OUTPUT stream gets the photo
	@Test
	public void captureIntentWritesOutputAndFinishes() throws Exception {
		AppStart.setUpDevice();
		Uri uri = Uri.parse("content://com.example.caller/out.jpg");
		// A one-element array lets the anonymous stream record its close call.
		final boolean[] closed = {false};
		// Writes to this content uri go to the registered stream instead of a real provider.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(uri,
				new ByteArrayOutputStream() {
					@Override
					public void close() {
						closed[0] = true;
					}
				});
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
		mController = Robolectric.buildActivity(MainActivity.class, intent).setup();
		MainActivity a = mController.get();
		a.findViewById(R.id.takePicture).performClick();
		// No file lands in the save folder; the photo goes only to the caller's stream.
		assertEquals(0, focusAndList(a).length);
		assertTrue(closed[0]);
		// The caller gets RESULT_OK and the screen finishes after closing the stream.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	// A file target inside the app's own data folder is refused and left as it was
	@Test
	public void captureIntentKeepsPrivateFiles() throws Exception {
		AppStart.setUpDevice();
		// A one-byte file in the app's own files folder, used as the capture target.
		File own = new File(RuntimeEnvironment.getApplication().getFilesDir(), "own");
		FileOutputStream out = new FileOutputStream(own);
		out.write(1);
		out.close();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(own));
		mController = Robolectric.buildActivity(MainActivity.class, intent).setup();
		MainActivity a = mController.get();
		a.findViewById(R.id.takePicture).performClick();
		focusAndList(a);
		// The file still holds its single byte, so nothing was written to it.
		assertEquals(1, own.length());
		// The screen stays open instead of returning to the caller.
		assertFalse(a.isFinishing());
	}

	@Test
	public void deviceTurnSetsJpegRotation() throws Exception {
		MainActivity a = start();
		((OrientationEventListener) field(a, "myOrientationEventListener")).onOrientationChanged(90);
		// back camera mounted at 90, device at 90
		assertEquals(180, camera(a).getParameters().getInt("rotation"));
		// The shutter button turns opposite to the device, by -90 degrees.
		assertEquals(-90f, a.findViewById(R.id.takePicture).getRotation(), 0f);
	}

	// The same reading applies to a camera opened after a switch
	@Test
	public void switchedCameraGetsJpegRotation() throws Exception {
		MainActivity a = start();
		OrientationEventListener sensor = (OrientationEventListener) field(a, "myOrientationEventListener");
		sensor.onOrientationChanged(90);
		a.findViewById(R.id.switchCamera).performClick();
		sensor.onOrientationChanged(90);
		// front camera mounted at 270, device at 90
		assertEquals("180", camera(a).getParameters().get("rotation"));
	}
}
