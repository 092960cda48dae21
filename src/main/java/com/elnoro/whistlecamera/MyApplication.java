package com.elnoro.whistlecamera;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class MyApplication extends Application {
	public static final int MAX_IMG_SIZE = 800;

	@Override
	public void onCreate() {
		super.onCreate();

		// Runs before any activity, so ImageLoader is configured before its first use.
		initImageLoader(getApplicationContext());
	}

	/**
	 * Init image loader.
	 * 
	 * @param context
	 *            the context
	 */
	public static void initImageLoader(Context context) {
		// Lower thread priority keeps decoding behind the UI. LIFO serves the newest request
		// first, such as the page just swiped to. The disc cache holds at most 30 files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(30).build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Init image loader display options display options.
	 * 
	 * @param iscache
	 *            the iscache
	 * @return the display image options
	 */
	public static DisplayImageOptions initImageLoaderDisplayOptions(
			Boolean iscache, Boolean Hi) {
		DisplayImageOptions disoptions;
		if (Hi) {
			disoptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.no_photo)
					.showImageOnFail(R.drawable.no_photo)
					.resetViewBeforeLoading(true).cacheOnDisc(iscache)
					.cacheInMemory(iscache)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.considerExifParams(true)
					.showImageOnLoading(R.drawable.image_loading)
					.displayer(new FadeInBitmapDisplayer(50)).build();
		} else {
			disoptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.no_photo)
					.showImageOnFail(R.drawable.no_photo)
					.resetViewBeforeLoading(true).cacheOnDisc(iscache)
					.cacheInMemory(iscache)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true)
					.showImageOnLoading(R.drawable.image_loading)
					.displayer(new FadeInBitmapDisplayer(50)).build();
		}
		return disoptions;
	}

	/**
	 * Clear cache.
	 */
	public static void ClearCache() {
		ImageLoader.getInstance().clearDiscCache();
		ImageLoader.getInstance().clearMemoryCache();
	}

	/**
	 * Load a photo into the specified target.
	 * 
	 * @param image
	 *            the target image view to load the image on
	 */
	public static void LoadRecToImage(ImageView image, String imageUri) {
		LoadRecToImage(image, imageUri, initImageLoaderDisplayOptions(true,
				false), 1.0f);
	}

	/**
	 * Load rec to image.
	 * 
	 * @param image
	 *            the image
	 * @param imageUri
	 *            the image uri
	 * @param imageOptions
	 *            the image options
	 * @param scale
	 *            the scale
	 */
	public static void LoadRecToImage(ImageView image, String imageUri,
			DisplayImageOptions imageOptions, float scale) {
		// Size limit from the view width, adjusted by scale
		int w = image.getWidth();
		// Cap in pixels, like the width. For example, a width of 1080 and a scale of 1.0 give 1080.
		// Before layout the width is 0, and the view keeps its own limits.
		float Bitmap_size = w * scale;

		if (w > 0) {
			image.setMaxHeight((int) Bitmap_size);
			image.setMaxWidth((int) Bitmap_size);
		}

		ImageAware imageAware = new ImageViewAware(image, true);
		ImageLoader.getInstance().displayImage(imageUri, imageAware,
				imageOptions, null);
	}
}
