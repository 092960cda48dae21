/*
 * Checks the effects editor opened from the gallery pager on a single blue JPEG written into the
 * app's photo folder. setUp writes a 64x48 solid-colour photo dated an hour back, starts the pager
 * and waits until its position text reads "1 - 1". OpenEditor clicks the pager's effects button
 * and checks that the intent started for a result carries the photo's path. Each test builds the
 * editor from that intent and waits for its preview and dialog. One test applies an effect and a
 * fix, saves, and hands the result back to the pager, which must then show "1 - 2". The other
 * checks that back asks before discarding and leaves one file.
 */
package com.elnoro.whistlecamera.effects;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoro.whistlecamera.AppStart;
import com.elnoro.whistlecamera.GalleryFileActivity;
import com.elnoro.whistlecamera.R;
import com.elnoro.whistlecamera.utils.files_util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The effects editor opened from the pager's effects button on a blue photo (real pixels need
 * the native graphics mode).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoActivityTest {

	/**
	 * Opaque colour whose blue channel is 0xC0, that is 192. The saved-pixel check at the end
	 * measures against this value.
	 */
	private static final int BLUE = 0xFF2040C0;
	private File mFolder, mPhoto;
	private ActivityController<GalleryFileActivity> mPager;

	@Before
	public void setUp() throws Exception {
		mFolder = files_util.GetFolder(RuntimeEnvironment.getApplication());
		mFolder.mkdirs();
		// The name uses the IMG_ prefix, the same prefix the app's own saves start with.
		mPhoto = new File(mFolder, "IMG_20200101_000000.jpg");
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(BLUE);
		FileOutputStream out = new FileOutputStream(mPhoto);
		// Quality 100 keeps the decoded solid colour close to BLUE.
		b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		// Set an hour in the past, so a photo saved during the test has a later modification time
		// than this one.
		mPhoto.setLastModified(System.currentTimeMillis() - 3600 * 1000L);

		mPager = Robolectric.buildActivity(GalleryFileActivity.class).setup();
		// The pager loads its list off the main flow, so the test polls until the count text shows
		// one photo.
		AppStart.WaitFor(() -> "1 - 1".equals(Text(mPager.get(), R.id.id_image_pos_text)));
	}

	@Test
	public void effectAndKeptFixSaveNewPhotoAndPagerReloads() throws Exception {
		IntentForResult start = OpenEditor();
		PhotoActivity editor = Robolectric.buildActivity(PhotoActivity.class, start.intent).setup().get();
		// Ready once the preview at index 16 exists and the latest dialog, shown while the editor
		// loads, has closed.
		AppStart.WaitFor(() -> editor.pGetEffectPrv(16) != null && !ShadowDialog.getLatestDialog().isShowing());

		// Picks the third row of the effects strip. Applying it shows a dialog until the work is
		// done.
		Row(editor, 2).performClick();
		AppStart.WaitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		editor.findViewById(R.id.id_photo_fix_btn).performClick();
		editor.findViewById(R.id.id_photo_effect_plus).performClick();
		editor.findViewById(R.id.id_photo_save_effect).performClick();
		// Pressing plus and save in the fix panel must leave the first fix item's filter enabled.
		assertTrue(editor.m_listPhotoFixItems.get(0).getIsFilterEnabled());

		// Unpaid: the activity ends only once the interstitial stand-in answers "failed".
		shadowOf(editor).clickMenuItem(R.id.action_ok);
		// Finishing happens only after the full-screen ad's failure answer is delivered, so the
		// test polls for it.
		AppStart.WaitFor(() -> editor.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

		File[] files = mFolder.listFiles();
		// The original photo plus the one just saved.
		assertEquals(2, files.length);
		// The listing order is not fixed, so the saved file is whichever entry is not the
		// original.
		File saved = files[0].equals(mPhoto) ? files[1] : files[0];
		assertTrue(saved.getName().startsWith("IMG_"));
		Bitmap after = BitmapFactory.decodeFile(saved.getAbsolutePath());
		int pixel = after.getPixel(after.getWidth() / 2, after.getHeight() / 2);
		// The centre pixel's blue must drop by more than 50 from 192, that is to below 142. A
		// decode of the original would fail this check.
		assertTrue(Color.blue(BLUE) - Color.blue(pixel) > 50);

		// Hands the editor's result to the pager as its activity result.
		shadowOf(mPager.get()).receiveResult(start.intent, shadowOf(editor).getResultCode(),
				shadowOf(editor).getResultIntent());
		// Pausing and resuming makes the pager reload the folder, which now holds two photos.
		mPager.pause().resume();
		AppStart.WaitFor(() -> "1 - 2".equals(Text(mPager.get(), R.id.id_image_pos_text)));
	}

	@Test
	public void backAsksBeforeDiscarding() throws Exception {
		PhotoActivity editor = Robolectric.buildActivity(PhotoActivity.class, OpenEditor().intent).setup().get();
		AppStart.WaitFor(() -> editor.pGetEffectPrv(16) != null && !ShadowDialog.getLatestDialog().isShowing());

		// Back is sent straight to onKeyDown, which must show a confirmation instead of finishing.
		editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertFalse(editor.isFinishing());

		// Confirming the discard finishes the editor once the main looper runs.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
		// Nothing is saved, so only the original file remains.
		assertEquals(1, mFolder.listFiles().length);
	}

	private IntentForResult OpenEditor() {
		mPager.get().findViewById(R.id.id_effect_group).performClick();
		IntentForResult start = shadowOf(mPager.get()).getNextStartedActivityForResult();
		// The pager must open the editor on the one photo that exists.
		assertEquals(mPhoto.getAbsolutePath(), start.intent.getStringExtra(PhotoActivity.IMAGE_PATH));
		return start;
	}

	/** A row of the effects strip: the strip holds a scroll view holding the rows. */
	private static View Row(Activity a, int position) {
		ViewGroup list = (ViewGroup) a.findViewById(R.id.id_post_effects_items);
		// The strip's first child is a scroll view, and its first child holds the rows, which are
		// indexed by position.
		return ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getChildAt(position);
	}

	private static String Text(Activity a, int id) {
		// Reads the text currently shown in the TextView with that id.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

}
