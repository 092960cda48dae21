package com.elnoro.whistlecamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part under Robolectric. It sets up the device, starts the launcher
 * activity named in the manifest (the application, MyApplication, is created first) and writes a
 * PNG of the screen to target/screen.png. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class AppStart {

	/** Frames of a 44.1 kHz microphone are paced as a real one delivers them. */
	public static final int SAMPLE_RATE = 44100;

	@Test
	public void start() throws Exception {
		ActivityController<MainActivity> controller = startMain();
		View screen = controller.get().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** A back and a front camera, flash and autofocus, a microphone that hears silence, media info and a camcorder profile. */
	public static void setUpDevice() {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90, "auto,on,off,torch");
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270, "off");
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
				Pace(sizeInShorts);
				return sizeInShorts;
			}

			@Override
			public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
				Pace(sizeInBytes / 2);
				return sizeInBytes;
			}
		});
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		for (int id = 0; id < 2; id++)
			ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_HIGH,
					ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_HIGH,
							MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 2000000, 30,
							640, 480, MediaRecorder.AudioEncoder.AAC, 96000, SAMPLE_RATE, 1));
	}

	/** Sets up the device, then starts the launcher activity of the manifest as the launcher does. */
	@SuppressWarnings("unchecked")
	public static ActivityController<MainActivity> startMain() throws ClassNotFoundException {
		setUpDevice();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		return (ActivityController<MainActivity>) Robolectric.buildActivity(launcher, launch).setup();
	}

	/** The app's threads (AsyncTasks, the timer, the image loader) answer through the main looper: idles it until done, 10 s at most. */
	public static void WaitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Robolectric keeps a camera's parameters by id, so the values set here are what the app opens. */
	private static void addCamera(int id, int facing, int orientation, String flashModes) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		ShadowCamera.addCameraInfo(id, info);
		Camera camera = Camera.open(id);
		Camera.Parameters parameters = camera.getParameters();
		parameters.set("zoom-supported", "true");
		parameters.set("max-zoom", "30");
		parameters.set("flash-mode-values", flashModes);
		camera.release();
	}

	private static void Pace(int frames) {
		try {
			Thread.sleep(frames * 1000L / SAMPLE_RATE);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
