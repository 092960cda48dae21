package com.elnoro.gallery_master.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GalleryViewPager extends ViewPager {

	/**
	 * Image view of the page shown, set by the adapter's setPrimaryItem.
	 */
	public ImageView mCurrentView;

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
