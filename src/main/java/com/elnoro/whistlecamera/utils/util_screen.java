/*
 * Static screen helpers: density from the system display metrics, screen size through the window
 * manager's default display, and pixel arithmetic built on them.
 */
package com.elnoro.whistlecamera.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

public class util_screen {

	public static float Density() {
		return Resources.getSystem().getDisplayMetrics().density;
	}

	public static Point GetScreenSize(Context ctx) {
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		return util_sdk.GetScreenSize(wm.getDefaultDisplay());
	}

	// set view size to the given sizes divided by the factor, less the margin
	public static void SetViewSizeXY(View v, int x, int y, float factor, int margin) {
		// Example: x 1080, factor 3 and margin 10 give 360 − 10 = 350; the cast truncates before
		// the margin is subtracted.
		v.getLayoutParams().width = (int) (x / factor) - margin;
		v.getLayoutParams().height = (int) (y / factor) - margin;
	}

	public static int dpToPx(int dp) {
		// Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, giving 5.
		return Math.round(dp * Density());
	}

}
