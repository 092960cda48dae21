/*
 * Posts and removes a single ongoing notification that opens the main activity when tapped. Both
 * methods use CAMERA_NOTIFICATION_ID, so RemoveNotification cancels what showGeneralNotification
 * posted, and posting again replaces the existing notification.
 */
package com.elnoro.whistlecamera.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.elnoro.whistlecamera.MainActivity;
import com.elnoro.whistlecamera.R;

public class util_notifications {

	/**
	 * Both methods read this field, which keeps the posted and cancelled IDs the same.
	 */
	public static int	CAMERA_NOTIFICATION_ID	= 281281;

	// remove notification
	public static void RemoveNotification(Context ctx) {
		NotificationManager notificationManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(CAMERA_NOTIFICATION_ID);
	}

	// Show notification
	@SuppressWarnings("deprecation")
	public static void showGeneralNotification(Context ctx) {

		NotificationManager notificationManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		long when = System.currentTimeMillis();

		NotificationCompat.Builder b = new NotificationCompat.Builder(ctx);

		// Attach the intent to launch the main activity
		Intent notificationIntent = new Intent(ctx, MainActivity.class);
		// The MAIN action with the LAUNCHER category matches the intent the launcher sends to
		// start the app.
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.putExtra("", true);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
		// refreshes its extras.
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// setOngoing(true) with auto-cancel off keeps the notification shown until
		// RemoveNotification runs. The later setDefaults(DEFAULT_LIGHTS) replaces DEFAULT_ALL,
		// because setDefaults sets the flags rather than adding to them.
		b.setAutoCancel(false)
				.setDefaults(Notification.DEFAULT_ALL) // make sound, vibrate,
				// flash
				.setWhen(when).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(ctx.getResources().getString(R.string.APP_NAME))
				.setContentText("Click to open").setOngoing(true)
				.setDefaults(Notification.DEFAULT_LIGHTS)
				.setAutoCancel(false).setContentIntent(contentIntent);

		notificationManager.notify(CAMERA_NOTIFICATION_ID, b.build());
	}

}
