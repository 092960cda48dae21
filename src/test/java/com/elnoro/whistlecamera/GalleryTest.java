package com.elnoro.whistlecamera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.elnoro.Gallery.GalleryActivity;
import com.elnoro.gallery_master.GalleryWidget.GalleryViewPager;
import com.elnoro.whistlecamera.utils.files_util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo pager, the video player and the grid, opened from the camera's gallery button over a
 * folder of a video (newest) and two photos.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	private static final long HOUR = 3600 * 1000L;
	private File mVideo, mImageNew, mImageOld;

	@Test
	public void pagerFollowsPagesPlaysVideoAndDeletes() throws Exception {
		GalleryFileActivity pager = OpenPager();
		GalleryViewPager viewPager = (GalleryViewPager) pager.findViewById(R.id.pager);
		String time = Text(pager, R.id.id_txt_time);

		// Page 0 is the newest file, the video: a tap plays it.
		AppStart.WaitFor(() -> viewPager.mCurrentView != null);
		viewPager.mCurrentView.performClick();
		Intent play = shadowOf(pager).getNextStartedActivityForResult().intent;
		assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
		VideoView video = (VideoView) Robolectric.buildActivity(VideoActivity.class, play).setup()
				.get().findViewById(R.id.id_video_view);
		assertEquals(mVideo.getAbsolutePath(), shadowOf(video).getVideoPath());
		assertTrue(video.isPlaying());

		viewPager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2 - 3", Text(pager, R.id.id_image_pos_text));
		assertNotEquals(time, Text(pager, R.id.id_txt_time));

		// Delete asks first, then removes the shown file and reloads at the same place.
		pager.findViewById(R.id.id_btn_delete).performClick();
		assertTrue(mImageNew.exists());
		pager.findViewById(R.id.id_btn_delete_ok).performClick();
		assertFalse(mImageNew.exists());
		assertTrue(mImageOld.exists());
		AppStart.WaitFor(() -> "2 - 2".equals(Text(pager, R.id.id_image_pos_text)));
	}

	@Test
	public void gridSharesAndDeletesSelectedThenReturnsTap() throws Exception {
		GalleryFileActivity pager = OpenPager();
		pager.findViewById(R.id.id_btn_gallery).performClick();
		GalleryActivity grid = Robolectric.buildActivity(GalleryActivity.class,
				shadowOf(pager).getNextStartedActivityForResult().intent).setup().get();
		AppStart.WaitFor(() -> "Gallery (3)".equals(String.valueOf(grid.getActionBar().getTitle())));
		GridView view = (GridView) grid.findViewById(R.id.id_select_items_grid);

		// A long press on the video starts multi-select, a tap adds the oldest photo.
		view.getOnItemLongClickListener().onItemLongClick(view, null, 0, 0);
		view.performItemClick(null, 2, 2);
		grid.findViewById(R.id.id_btn_share).performClick();
		Intent send = shadowOf(grid).getNextStartedActivityForResult().intent
				.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		List<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, streams.size());
		assertTrue(streams.contains(Uri.fromFile(mVideo)) && streams.contains(Uri.fromFile(mImageOld)));

		grid.findViewById(R.id.id_btn_delete).performClick();
		grid.findViewById(R.id.id_btn_delete_ok).performClick();
		AppStart.WaitFor(() -> "Gallery (1)".equals(String.valueOf(grid.getActionBar().getTitle())));
		assertFalse(mVideo.exists() || mImageOld.exists());
		assertTrue(mImageNew.exists());

		// Back in single-select, a tap returns its index; after the delete with RESULT_OK.
		view.performItemClick(null, 0, 0);
		assertTrue(grid.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
		assertEquals(0, shadowOf(grid).getResultIntent().getIntExtra("img-idx", -1));
	}

	/** Fills the folder, starts the camera and opens the pager from its gallery button. */
	private GalleryFileActivity OpenPager() throws Exception {
		File folder = files_util.GetFolder(RuntimeEnvironment.getApplication());
		folder.mkdirs();
		long now = System.currentTimeMillis();
		mImageOld = MakeFile(folder, "IMG_1.jpg", now - 3 * HOUR);
		mImageNew = MakeFile(folder, "IMG_2.jpg", now - 2 * HOUR);
		mVideo = MakeFile(folder, "VID_3.mp4", now - HOUR);

		ActivityController<MainActivity> camera = AppStart.startMain();
		MainActivity main = camera.get();
		main.findViewById(R.id.id_btn_gallery).performClick();
		camera.pause();
		GalleryFileActivity pager = Robolectric.buildActivity(GalleryFileActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		AppStart.WaitFor(() -> "1 - 3".equals(Text(pager, R.id.id_image_pos_text)));
		return pager;
	}

	private static File MakeFile(File folder, String name, long time) throws Exception {
		File f = new File(folder, name);
		f.createNewFile();
		f.setLastModified(time);
		return f;
	}

	private static String Text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

}
