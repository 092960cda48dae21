/*
 * Drives the gallery under Robolectric. The first two tests fill the save folder with two empty
 * photos and one video, give them modified times that make the video newest, start the camera and
 * follow its gallery button into the pager, and from there into the grid. Assertions check the
 * real layouts, the files on disk and the intents each screen starts, so the newest-first order
 * decides every index used. The third test builds a grid adapter on its own and swaps the shared
 * ImageLoader's executors to control when image loads finish, then restores the app's loader.
 */
package com.elnoro.whistlecamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.elnoro.Gallery.GalleryActivity;
import com.elnoro.Gallery.Gallery_Item_class;
import com.elnoro.Gallery.Gallery_items_adapter;
import com.elnoro.gallery_master.GalleryWidget.GalleryViewPager;
import com.elnoro.whistlecamera.utils.files_util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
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

	/**
	 * One hour in milliseconds, used to space the fake files' modified times so their order is
	 * fixed.
	 */
	private static final long HOUR = 3600 * 1000L;
	/**
	 * Set by OpenPager and checked after deletes. With times of now minus one, two and three
	 * hours, the list order is mVideo, mImageNew, mImageOld, at indexes 0, 1 and 2.
	 */
	private File mVideo, mImageNew, mImageOld;

	@Test
	public void pagerFollowsPagesPlaysVideoAndDeletes() throws Exception {
		GalleryFileActivity pager = OpenPager();
		GalleryViewPager viewPager = (GalleryViewPager) pager.findViewById(R.id.pager);
		// The time label of page 0, kept so the test can show later that it changes with the page.
		String time = Text(pager, R.id.id_txt_time);

		// Page 0 is the newest file, the video: a tap plays it.
		AppStart.WaitFor(() -> viewPager.mCurrentView != null);
		// mCurrentView is the view of the page on screen and is null until the pager has laid out
		// a page, so the wait above must come first.
		viewPager.mCurrentView.performClick();
		Intent play = shadowOf(pager).getNextStartedActivityForResult().intent;
		assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
		// setup takes the video screen through create, start and resume with the pager's intent,
		// so the path it plays is the one the pager put in that intent.
		VideoView video = (VideoView) Robolectric.buildActivity(VideoActivity.class, play).setup()
				.get().findViewById(R.id.id_video_view);
		assertEquals(mVideo.getAbsolutePath(), shadowOf(video).getVideoPath());
		assertTrue(video.isPlaying());

		viewPager.setCurrentItem(1);
		// Idling the main looper lets the page change reach the labels before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		// The label reads position then count, so page index 1 shows as 2 of 3.
		assertEquals("2 - 3", Text(pager, R.id.id_image_pos_text));
		// mImageNew's modified time is an hour away from the video's, so the shown time differs.
		assertNotEquals(time, Text(pager, R.id.id_txt_time));

		// Delete asks first, then removes the shown file and reloads at the same place.
		pager.findViewById(R.id.id_btn_delete).performClick();
		// The first delete click only asks; the file stays until the confirm button is pressed.
		assertTrue(mImageNew.exists());
		pager.findViewById(R.id.id_btn_delete_ok).performClick();
		assertFalse(mImageNew.exists());
		assertTrue(mImageOld.exists());
		// Two files remain and the pager stays at index 1, which now holds mImageOld, so the label
		// becomes 2 - 2.
		AppStart.WaitFor(() -> "2 - 2".equals(Text(pager, R.id.id_image_pos_text)));
	}

	@Test
	public void gridSharesAndDeletesSelectedThenReturnsTap() throws Exception {
		GalleryFileActivity pager = OpenPager();
		pager.findViewById(R.id.id_btn_gallery).performClick();
		// The grid is started for a result from the pager; building it with that same intent takes
		// the place of the system launch.
		GalleryActivity grid = Robolectric.buildActivity(GalleryActivity.class,
				shadowOf(pager).getNextStartedActivityForResult().intent).setup().get();
		// The title counts the files the grid loaded: three before any delete.
		AppStart.WaitFor(() -> "Gallery (3)".equals(String.valueOf(grid.getActionBar().getTitle())));
		GridView view = (GridView) grid.findViewById(R.id.id_select_items_grid);

		// A long press on the video starts multi-select, a tap adds the oldest photo.
		view.getOnItemLongClickListener().onItemLongClick(view, null, 0, 0);
		// Position 2 is mImageOld, the oldest file.
		view.performItemClick(null, 2, 2);
		grid.findViewById(R.id.id_btn_share).performClick();
		// The started intent carries the send intent in EXTRA_INTENT, as a chooser does, so the
		// share itself is read from that extra.
		Intent send = shadowOf(grid).getNextStartedActivityForResult().intent
				.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		List<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// Exactly the two selected files are shared; the unselected mImageNew is not.
		assertEquals(2, streams.size());
		assertTrue(streams.contains(Uri.fromFile(mVideo)) && streams.contains(Uri.fromFile(mImageOld)));

		grid.findViewById(R.id.id_btn_delete).performClick();
		grid.findViewById(R.id.id_btn_delete_ok).performClick();
		// Deleting the two selected files leaves one, and the title follows.
		AppStart.WaitFor(() -> "Gallery (1)".equals(String.valueOf(grid.getActionBar().getTitle())));
		assertFalse(mVideo.exists() || mImageOld.exists());
		assertTrue(mImageNew.exists());

		// Back in single-select, a tap returns its index; after the delete with RESULT_OK.
		view.performItemClick(null, 0, 0);
		// After the delete the grid is back in single select, so tapping index 0 (now mImageNew)
		// finishes it at once.
		assertTrue(grid.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
		assertEquals(0, shadowOf(grid).getResultIntent().getIntExtra("img-idx", -1));
	}

	// A grid row bound to a photo, a video, then another video shows only the last one's
	// thumbnail when the photo load and the first thumbnail finish late
	@Test
	public void reusedGridRowShowsOnlyItsLastItem() throws Exception {
		// All files in this test get modified time 0; their order comes from the list built by
		// hand, not from the folder.
		File folder = files_util.GetFolder(RuntimeEnvironment.getApplication());
		folder.mkdirs();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<Gallery_Item_class> items = new ArrayList<Gallery_Item_class>();
		Gallery_Item_class photo = new Gallery_Item_class();
		photo.setUrl(MakeFile(folder, "IMG_1.jpg", 0).getAbsolutePath());
		items.add(photo);
		// The list ends up as the photo at 0, the red video at 1 and the green video at 2,
		// matching the getView positions below.
		Thumbnail(MakeFile(folder, "VID_2.mp4", 0), Color.RED, items);
		Bitmap last = Thumbnail(MakeFile(folder, "VID_3.mp4", 0), Color.GREEN, items);
		Gallery_items_adapter adapter = new Gallery_items_adapter(activity, R.layout.item_select_grid_item, items);
		GridView parent = new GridView(activity);

		// The photo load and the first thumbnail are held back until the row shows the last item.
		PausedExecutorService held = new PausedExecutorService();
		// init has no effect on a loader that is already set up, so the app's loader is destroyed
		// first and then rebuilt with both executors paused.
		ImageLoader.getInstance().destroy();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(activity)
				.taskExecutor(held).taskExecutorForCachedImages(held).build());
		try {
			// One row view is created and then passed back as convertView, the way a GridView
			// recycles a row.
			View row = adapter.getView(0, null, parent);
			// While the override is on, the AsyncTask behind the red thumbnail is also queued on
			// held. Clearing it before position 2 lets the green thumbnail run at once.
			ShadowPausedAsyncTask.overrideExecutor(held);
			adapter.getView(1, row, parent);
			ShadowPausedAsyncTask.overrideExecutor(null);
			adapter.getView(2, row, parent);
			ImageView image = (ImageView) row.findViewById(R.id.image);
			// Both conditions must hold: the held work is queued and the green frame is on screen,
			// so the late work can only overwrite it afterwards.
			AppStart.WaitFor(() -> held.hasQueuedTasks() && Shows(image, last));
			// Runs the photo load and the red thumbnail only now, after the row has moved on;
			// idling then delivers any results they post to the main thread.
			held.runAll();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(Shows(image, last));
		} finally {
			// The loader is a process-wide singleton; rebuilding it with the app's configuration
			// keeps the paused executor out of later tests.
			ImageLoader.getInstance().destroy();
			MyApplication.initImageLoader(RuntimeEnvironment.getApplication());
		}
	}

	/** Fills the folder, starts the camera and opens the pager from its gallery button. */
	private GalleryFileActivity OpenPager() throws Exception {
		File folder = files_util.GetFolder(RuntimeEnvironment.getApplication());
		folder.mkdirs();
		long now = System.currentTimeMillis();
		mImageOld = MakeFile(folder, "IMG_1.jpg", now - 3 * HOUR);
		mImageNew = MakeFile(folder, "IMG_2.jpg", now - 2 * HOUR);
		mVideo = MakeFile(folder, "VID_3.mp4", now - HOUR);

		// The camera screen comes from the shared AppStart helper; its gallery button is enabled
		// because the folder already holds files.
		ActivityController<MainActivity> camera = AppStart.startMain();
		MainActivity main = camera.get();
		main.findViewById(R.id.id_btn_gallery).performClick();
		// The camera is paused as it would be when the pager covers it, before the pager is built
		// from the intent it started.
		camera.pause();
		GalleryFileActivity pager = Robolectric.buildActivity(GalleryFileActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The pager opens on the newest file, position 1 of 3.
		AppStart.WaitFor(() -> "1 - 3".equals(Text(pager, R.id.id_image_pos_text)));
		return pager;
	}

	/**
	 * createNewFile returns false and leaves an existing file as it is, and that result is
	 * ignored; setLastModified then sets the time that orders the files.
	 */
	private static File MakeFile(File folder, String name, long time) throws Exception {
		File f = new File(folder, name);
		f.createNewFile();
		f.setLastModified(time);
		return f;
	}

	/** Gives the video a frame of one colour, which the grid shows as its thumbnail, and lists it. */
	private static Bitmap Thumbnail(File video, int color, List<Gallery_Item_class> items) {
		String path = video.getAbsolutePath();
		// A 10x10 frame, matching the width and height metadata registered below.
		Bitmap frame = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		frame.eraseColor(color);
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "10");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "10");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "0");
		// The frame is registered at time 0, the only time a video of duration 0 has.
		ShadowMediaMetadataRetriever.addFrame(path, 0, frame);
		Gallery_Item_class item = new Gallery_Item_class();
		item.setUrl(path);
		items.add(item);
		return frame;
	}

	/**
	 * sameAs compares size, config and pixels, so a red frame never matches the green one.
	 */
	private static boolean Shows(ImageView image, Bitmap frame) {
		return image.getDrawable() instanceof BitmapDrawable && frame.sameAs(((BitmapDrawable) image.getDrawable()).getBitmap());
	}

	/**
	 * Casts the view to a TextView, so the id must belong to a TextView or the cast throws.
	 */
	private static String Text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

}
