package com.elnoro.whistlecamera.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

public class util_bitmap_effects {

	/**
	 * Returns a new bitmap shaded toward color away from the centre: nothing at the centre, up to
	 * strength (0..1) at the corners, growing with the square of the distance.
	 */
	public static Bitmap vignette(Bitmap bitmap, int color, float strength) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		float cx = width / 2.0f;
		float cy = height / 2.0f;
		float maxDist = cx * cx + cy * cy;
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				float dx = x - cx;
				float dy = y - cy;
				float t = strength * (dx * dx + dy * dy) / maxDist;
				int p = pixels[y * width + x];
				pixels[y * width + x] = Color.rgb(
						Math.round(Color.red(p) + (r - Color.red(p)) * t),
						Math.round(Color.green(p) + (g - Color.green(p)) * t),
						Math.round(Color.blue(p) + (b - Color.blue(p)) * t));
			}
		}

		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

}
