/*
 * Checks the rating screen's answers. The first choice opens the store page and resets the prompt
 * counter; the second falls back to a web page when no store app resolves; a third choice only
 * thanks the user; Later closes without touching the counter. The last test shows that the saved
 * language sets the screen's locale. setUp stores a counter of 3 before each start, so a reset to
 * 0 can be told apart from an untouched 3.
 */
package com.elnoro.whistlecamera;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.RadioGroup;

import com.elnoro.whistlecamera.utils.util_sharedprf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

	private RankActivity mRank;

	@Before
	public void setUp() {
		util_sharedprf.SetIntSharedPreferences(RuntimeEnvironment.getApplication(),
				RuntimeEnvironment.getApplication().getString(R.string.PRF_RANK_COUNT), 3);
		// The counter is stored before the screen starts, so each test starts from 3.
		mRank = Robolectric.buildActivity(RankActivity.class).setup().get();
	}

	@Test
	public void firstChoiceOpensStorePage() {
		Rank(R.id.radio0);
		Intent intent = shadowOf(mRank).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The store link comes from a string resource and is checked as it stands.
		assertEquals(mRank.getString(R.string.google_play_rank_path), intent.getDataString());
		// Choosing to rate resets the counter to 0.
		assertEquals(0, RankCount());
		assertTrue(mRank.isFinishing());
	}

	@Test
	public void withoutStoreAppOpensWebPage() {
		String web = mRank.getString(R.string.google_play_install_path);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// Only the web address resolves, to a made-up browser.
		shadowOf(mRank.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		// With activity checking on, starting an intent that nothing resolves throws, so the store
		// link fails and the web page is opened instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Rank(R.id.radio1);
		assertEquals(web, shadowOf(mRank).getNextStartedActivity().getDataString());
	}

	@Test
	public void withoutAnyHandlerShowsError() {
		// No resolve info is added, so both links fail and an error toast is shown.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Rank(R.id.radio0);
		assertEquals(mRank.getString(R.string.RANK_ERROR), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void otherChoiceThanks() {
		Rank(R.id.radio2);
		assertNull(shadowOf(mRank).getNextStartedActivity());
		// radio2 starts nothing and only shows thanks.
		assertEquals(mRank.getString(R.string.RANK_THANKS), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void laterOnlyCloses() {
		mRank.findViewById(R.id.Later).performClick();
		assertTrue(mRank.isFinishing());
		assertNull(shadowOf(mRank).getNextStartedActivity());
		assertEquals(0, ShadowToast.shownToastCount());
		// Later leaves the counter at 3.
		assertEquals(3, RankCount());
	}

	// The saved language applies; 0 takes the language of the device's locale (en_US here)
	@Test
	public void savedLanguageApplies() {
		assertEquals(Locale.getDefault().getLanguage(), mRank.getResources().getConfiguration().locale.getLanguage());
		util_sharedprf.SetIntSharedPreferences(mRank, mRank.getString(R.string.PRF_ST_LAN), 5);
		RankActivity french = Robolectric.buildActivity(RankActivity.class).setup().get();
		// Language index 5 gives fr on a screen started after it is saved.
		assertEquals("fr", french.getResources().getConfiguration().locale.getLanguage());
	}

	/**
	 * Checks a choice in the group, then presses the Rank button to act on it.
	 */
	private void Rank(int choice) {
		((RadioGroup) mRank.findViewById(R.id.RankGroup)).check(choice);
		mRank.findViewById(R.id.Rank).performClick();
	}

	private int RankCount() {
		// Returns -1 when the counter is missing.
		return util_sharedprf.GetIntSharedPreferences(mRank, mRank.getString(R.string.PRF_RANK_COUNT), -1);
	}
}
