package com.elnoro.gallery_master.TouchView;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One pager page: a full-size image view showing an image url or a video's thumbnail.
 */
public class UrlTouchImageView extends RelativeLayout {

	protected ImageView mImageView;

	public UrlTouchImageView(Context ctx, int maxWidth, int maxHeight) {
		super(ctx);
		mImageView = new ImageView(ctx);
		// Before layout the image loader decodes to the view's max size, so this caps the bitmap.
		mImageView.setMaxWidth(maxWidth);
		mImageView.setMaxHeight(maxHeight);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public ImageView getImageView() {
		return mImageView;
	}

	public void setUrl(String imageUrl, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(imageUrl, mImageView, options);
	}

	/**
	 * Shows the video's thumbnail; nothing is shown when none can be made.
	 */
	public void setUrl(String videoPath) {
		mImageView.setImageBitmap(ThumbnailUtils.createVideoThumbnail(videoPath,
				MediaStore.Video.Thumbnails.MINI_KIND));
	}
}
