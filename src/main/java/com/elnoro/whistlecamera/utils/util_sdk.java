/*
 * Wraps framework calls whose availability depends on the Android version. Each method picks the
 * older or newer API by comparing Build.VERSION.SDK_INT with a release code. The methods keep no
 * state, and the NewApi suppression covers the newer calls that these checks guard.
 */
package com.elnoro.whistlecamera.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import java.util.List;

@SuppressLint("NewApi")
public class util_sdk {

	// set view background
	public static void setBackground(View v, Drawable drawable) {
		// View.setBackground exists from Jelly Bean on, so earlier releases use
		// setBackgroundDrawable.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			v.setBackgroundDrawable(drawable);
		} else {
			v.setBackground(drawable);
		}
	}

	public static Point GetScreenSize(Display display) {
		Point size;

		// Display.getSize is used from HONEYCOMB_MR2 on; earlier releases read getWidth and
		// getHeight separately.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			int width = display.getWidth();
			int height = display.getHeight();
			size = new Point();
			size.x = width;
			size.y = height;
		} else {
			size = new Point();
			display.getSize(size);
		}

		return size;
	}

	public static List<ActivityManager.RecentTaskInfo> GetRecentTasks(ActivityManager am) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			// Returns up to 50 recent tasks; the older path includes excluded tasks, and the newer
			// one skips unavailable ones.
			return am.getRecentTasks(50, ActivityManager.RECENT_WITH_EXCLUDED);
		} else {
			return am.getRecentTasks(50, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
		}
	}

	// Get audio source
	public static int GetAudioSource() {

		int res;

		// Before Ice Cream Sandwich the plain MIC source is used; from then on, VOICE_RECOGNITION.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			res = MediaRecorder.AudioSource.MIC;
		} else {
			res = MediaRecorder.AudioSource.VOICE_RECOGNITION;
		}

		return res;
	}

	// set view rotation
	public static void SetRotation(View v, float Angle) {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			// View.setRotation needs Honeycomb, so older releases use a 100 ms linear rotation
			// around the view's centre instead. fillAfter keeps the final angle, and each call
			// animates again from 0 degrees.
			RotateAnimation anim = new RotateAnimation(0, Angle,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			anim.setInterpolator(new LinearInterpolator());
			anim.setDuration(100);
			anim.setFillAfter(true);

			v.startAnimation(anim);
		} else {
			v.setRotation(Angle);
		}
	}

}
