package com.elnoro.whistlecamera.utils;

import android.graphics.Bitmap;

public class util_bitmap {

	// scales the bitmap so that its longer side is size pixels
	public static Bitmap BitmapToThumbnail(Bitmap bitmap, int size) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float ratio = (float) size / Math.max(width, height);

		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * ratio)),
				Math.max(1, Math.round(height * ratio)), true);
	}

}
