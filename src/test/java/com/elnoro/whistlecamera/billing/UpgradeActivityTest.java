/*
 * Checks the upgrade screen reached by tapping the camera screen's mode switch while unpaid.
 * OpenFromModeSwitch starts the main activity, clicks the switch, checks the intent it started,
 * and only creates the upgrade activity from it. That gap lets a test record a purchase in the
 * screen's billing helper before Start resumes it. Start then runs the main looper, where the
 * helper's setup and owned-items answers arrive. Results are read from the latest alert dialog's
 * message, the next started activity and the boolean stored under PRF_IS_PRO. tearDown pauses the
 * main activity, so every test must open the screen through OpenFromModeSwitch.
 */
package com.elnoro.whistlecamera.billing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.elnoro.whistlecamera.AppStart;
import com.elnoro.whistlecamera.MainActivity;
import com.elnoro.whistlecamera.R;
import com.elnoro.whistlecamera.RankActivity;
import com.elnoro.whistlecamera.utils.util_sharedprf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The upgrade screen, opened from the camera's mode switch while unpaid, over the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

	/**
	 * Kept so tearDown can pause the camera screen the test started.
	 */
	private ActivityController<MainActivity> mMain;

	@After
	public void tearDown() {
		// Pausing stops the camera screen's recorder and detector threads.
		mMain.pause();
	}

	@Test
	public void buyEndsWithCancelMessage() throws Exception {
		// Nothing is recorded, so the owned-items query finds nothing and the describing dialog is
		// shown.
		UpgradeActivity upgrade = Start(OpenFromModeSwitch());
		assertEquals(upgrade.getString(R.string.UPGRADE_DESC_V8), LatestMessage());
		// The helper answers a purchase flow with user-cancelled, queued on the main looper, so
		// the message changes only after Idle.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Idle();
		assertEquals(upgrade.getString(R.string.UPGRADE_CANCEL), LatestMessage());
		// Acknowledging the cancel message finishes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Idle();
		assertTrue(upgrade.isFinishing());
		// The flag is never written on this path, so the default false comes back.
		assertFalse(IsPro(upgrade));
	}

	@Test
	public void ownedPurchaseSavesPaidFlagAndOpensRating() throws Exception {
		ActivityController<UpgradeActivity> controller = OpenFromModeSwitch();
		// Recorded before Start, so the owned-items query that answers on resume finds it. It uses
		// the screen's own sku and payload with purchase state 0.
		controller.get().mHelper.RecordPurchaseForTest(UpgradeActivity.SKU_PRO, UpgradeActivity.PAYLOAD, 0);
		UpgradeActivity upgrade = Start(controller);
		assertTrue(IsPro(upgrade));
		// The paid path starts the rating screen as its next activity.
		assertEquals(RankActivity.class.getName(), shadowOf(upgrade).getNextStartedActivity().getComponent().getClassName());
		assertEquals(upgrade.getString(R.string.UPGRADE_AGAIN), LatestMessage());
	}

	@Test
	public void purchaseWithOtherPayloadIsNotPaid() throws Exception {
		ActivityController<UpgradeActivity> controller = OpenFromModeSwitch();
		// Same sku but a different developer payload. The screen treats this as not owned and
		// shows the same description as when no purchase exists.
		controller.get().mHelper.RecordPurchaseForTest(UpgradeActivity.SKU_PRO, "other", 0);
		UpgradeActivity upgrade = Start(controller);
		assertFalse(IsPro(upgrade));
		assertEquals(upgrade.getString(R.string.UPGRADE_DESC_V8), LatestMessage());
	}

	/** The screen only created: billing setup and the owned-items query answer once the main looper runs. */
	private ActivityController<UpgradeActivity> OpenFromModeSwitch() throws Exception {
		mMain = AppStart.startMain();
		// Clears activities started during start-up, so the next started activity is the one the
		// switch launched.
		shadowOf(mMain.get()).clearNextStartedActivities();
		mMain.get().findViewById(R.id.id_type_switch).performClick();
		Intent intent = shadowOf(mMain.get()).getNextStartedActivity();
		assertEquals(UpgradeActivity.class.getName(), intent.getComponent().getClassName());
		// Built from the switch's own intent and only created, not yet resumed.
		return Robolectric.buildActivity(UpgradeActivity.class, intent).create();
	}

	private static UpgradeActivity Start(ActivityController<UpgradeActivity> controller) {
		// Resuming queues the billing answers; Idle delivers them before the activity is returned.
		controller.start().resume().visible();
		Idle();
		return controller.get();
	}

	private static void Idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String LatestMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getMessage().toString();
	}

	private static boolean IsPro(UpgradeActivity upgrade) {
		// Reads false when the flag was never stored.
		return util_sharedprf.GetBooleanSharedPreferences(upgrade, upgrade.getString(R.string.PRF_IS_PRO), false);
	}
}
