// Stand-in for the native photo filter library (com.lightbox.android.photoprocessing.PhotoProcessing): its native code is
// not served; a small CPU replacement with a simple per-pixel transform of its own for each filter index the editor uses.
package com.lightbox.android.photoprocessing;

import android.graphics.Bitmap;
import android.graphics.Color;

public class PhotoProcessing {

	/**
	 * Returns a new bitmap: 1 warm, 2 black and white, 3 sepia, 4 more contrast, 5 cool, 7 more
	 * saturation, 8 faded, 9 green tint, 10 brighter, 11 less saturation; other indexes copy. The
	 * flag is not used here.
	 */
	public static Bitmap filterPhoto(Bitmap bitmap, int position, boolean flag) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		for (int i = 0; i < pixels.length; i++) {
			int r = Color.red(pixels[i]);
			int g = Color.green(pixels[i]);
			int b = Color.blue(pixels[i]);
			int grey = (r * 30 + g * 59 + b * 11) / 100;
			switch (position) {
			case 1:
				r = r + 30;
				b = b - 30;
				break;
			case 2:
				r = grey;
				g = grey;
				b = grey;
				break;
			case 3:
				r = grey + 40;
				g = grey + 20;
				b = grey - 20;
				break;
			case 4:
				r = (r - 128) * 13 / 10 + 128;
				g = (g - 128) * 13 / 10 + 128;
				b = (b - 128) * 13 / 10 + 128;
				break;
			case 5:
				r = r - 30;
				b = b + 30;
				break;
			case 7:
				r = grey + (r - grey) * 3 / 2;
				g = grey + (g - grey) * 3 / 2;
				b = grey + (b - grey) * 3 / 2;
				break;
			case 8:
				r = 60 + r * 3 / 4;
				g = 60 + g * 3 / 4;
				b = 60 + b * 3 / 4;
				break;
			case 9:
				g = g + 25;
				b = b - 15;
				break;
			case 10:
				r = r + 30;
				g = g + 30;
				b = b + 30;
				break;
			case 11:
				r = grey + (r - grey) / 2;
				g = grey + (g - grey) / 2;
				b = grey + (b - grey) / 2;
				break;
			default:
				break;
			}
			pixels[i] = Color.rgb(Clamp(r), Clamp(g), Clamp(b));
		}

		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * In place: pixels whose hue is within range / 2 degrees of hue keep their colour, the others
	 * (and colourless ones) turn grey.
	 */
	public static void filterSelectiveColor(int[] pixels, int width, int height, float hue, double range) {
		float target = ((hue % 360) + 360) % 360;

		for (int i = 0; i < width * height; i++) {
			int r = Color.red(pixels[i]);
			int g = Color.green(pixels[i]);
			int b = Color.blue(pixels[i]);
			int max = Math.max(r, Math.max(g, b));
			int min = Math.min(r, Math.min(g, b));

			boolean keep = false;
			if (max > min) {
				float h;
				if (max == r) {
					h = 60f * (g - b) / (max - min);
				} else if (max == g) {
					h = 60f * (b - r) / (max - min) + 120;
				} else {
					h = 60f * (r - g) / (max - min) + 240;
				}
				float d = Math.abs(((h + 360) % 360) - target);
				keep = Math.min(d, 360 - d) <= range / 2;
			}

			if (!keep) {
				int grey = (r * 30 + g * 59 + b * 11) / 100;
				pixels[i] = Color.argb(Color.alpha(pixels[i]), grey, grey, grey);
			}
		}
	}

	private static int Clamp(int v) {
		return Math.max(0, Math.min(255, v));
	}
}
