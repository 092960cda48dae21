/*
 * Feeds the started camera screen with generated microphone audio and checks whether whistle
 * detection asks the camera to autofocus and then saves a photo. StartAndFeed starts the main
 * activity and installs an audio source. The source fills each read buffer with a sine at the
 * frequency the test's Tone gives for that buffer number, then sleeps for the buffer's playing
 * time. PollAutoFocus then runs the main looper until autofocus is requested or a frame budget is
 * spent. mFrames is shared by the reading thread and the test thread. tearDown needs mController,
 * so StartAndFeed must run in every test.
 */
package com.elnoro.whistlecamera.audio_decoder;

import android.hardware.Camera;
import android.os.Looper;

import com.elnoro.whistlecamera.AppStart;
import com.elnoro.whistlecamera.MainActivity;
import com.elnoro.whistlecamera.utils.files_util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The microphone of the started app hears a tone; a 2-3 kHz whistle takes a photo. */
@RunWith(RobolectricTestRunner.class)
public class WhistleDetectionTest {

	private interface Tone {
		/** Hz of the given frame, 0 for silence. */
		int Hz(int frame);
	}

	/**
	 * Counts buffers read so far. It is atomic because the recorder's thread increments it while
	 * the test thread reads it in PollAutoFocus.
	 */
	private final AtomicInteger mFrames = new AtomicInteger();
	private ActivityController<MainActivity> mController;

	@After
	public void tearDown() {
		// Pausing stops the recorder and detector threads.
		mController.pause();
	}

	@Test
	public void whistleTakesPhoto() throws Exception {
		// The whistle frequency is held for every frame, so 3000 frames only bounds the wait.
		ShadowCamera camera = StartAndFeed(frame -> 2500);
		assertTrue(PollAutoFocus(camera, 3000));
		// The shadow records the request but never answers it, so a successful focus is reported
		// by hand with the activity's private camera object.
		camera.invokeAutoFocusCallback(true, ReflectionHelpers.getField(mController.get(), "mCamera"));
		// Runs the work queued on the main thread after the focus answer, so the photo is saved
		// before the folder is listed.
		shadowOf(Looper.getMainLooper()).idle();
		File[] files = files_util.GetFolder(mController.get()).listFiles();
		assertTrue(files.length == 1 && files[0].getName().startsWith("IMG_"));
	}

	@Test
	public void silenceOrLowToneTakesNoPhoto() throws Exception {
		// A 300 Hz tone for the first 40 frames, then silence. The budget of 80 frames covers both
		// parts.
		ShadowCamera camera = StartAndFeed(frame -> frame < 40 ? 300 : 0);
		assertFalse(PollAutoFocus(camera, 80));
	}

	@Test
	public void whistleShorterThanLevelTakesNoPhoto() throws Exception {
		// The default sensitivity passes level 4: bursts of 3 whistle frames between silences.
		ShadowCamera camera = StartAndFeed(frame -> frame % 8 < 3 ? 2500 : 0);
		assertFalse(PollAutoFocus(camera, 80));
	}

	private ShadowCamera StartAndFeed(final Tone tone) throws Exception {
		// A static: an earlier test's unanswered autofocus leaves it false.
		MainActivity.p_safeToTakePicture = true;
		mController = AppStart.startMain();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
				int frame = mFrames.getAndIncrement();
				int hz = tone.Hz(frame);
				// Each sample is a 16-bit value taking 2 bytes.
				int samples = sizeInBytes / 2;
				for (int i = 0; i < samples; i++) {
					// Time runs on across buffers, so the sine keeps its phase from one read to
					// the next. For example, with 1024 samples a buffer, frame 2 starts at sample
					// 2048.
					double t = (double) (frame * samples + i) / AppStart.SAMPLE_RATE;
					// An amplitude of 10000 stays well inside the short range, so the cast never
					// wraps.
					short s = (short) (hz == 0 ? 0 : 10000 * Math.sin(2 * Math.PI * hz * t));
					// The low byte is written first, then the high byte, as little-endian PCM.
					audioData[offsetInBytes + 2 * i] = (byte) s;
					audioData[offsetInBytes + 2 * i + 1] = (byte) (s >> 8);
				}
				try {
					// The pause is the buffer's length in milliseconds, truncated, so reads arrive
					// at about real-time pace and the frame budgets track elapsed audio.
					Thread.sleep(samples * 1000L / AppStart.SAMPLE_RATE);
				} catch (InterruptedException e) {
					// Restores the interrupt flag so the code that owns the reading thread can
					// still see the interruption.
					Thread.currentThread().interrupt();
				}
				return sizeInBytes;
			}
		});
		// The activity keeps its camera in a private field, read by reflection.
		Camera camera = ReflectionHelpers.getField(mController.get(), "mCamera");
		return shadowOf(camera);
	}

	/** Runs the main looper until autofocus is asked for, or until that many frames were read. */
	private boolean PollAutoFocus(ShadowCamera camera, int frames) throws InterruptedException {
		// A 10-second wall-clock cap ends the loop even if reads stop and the frame count never
		// reaches the budget.
		long deadline = System.currentTimeMillis() + 10000;
		while (mFrames.get() < frames && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (camera.hasRequestedAutoFocus())
				return true;
			Thread.sleep(20);
		}
		// One last run of the looper, so a request queued during the final pass is still counted.
		shadowOf(Looper.getMainLooper()).idle();
		return camera.hasRequestedAutoFocus();
	}
}
