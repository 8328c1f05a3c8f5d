/*
 * Checks the rewarded-video flows from tap to result. A tap on the daily challenge's Play button,
 * or on the video button in the top screen's coin popup, must start LeakActivity in "reward" mode.
 * After that, the test asserts on the screen LeakActivity starts, any later game start or alert,
 * the tap counters and the coin balance. Each test begins with AdsAtStart.newProcess. The static
 * set of unfilled ad units is emptied after each test.
 */
package jp.co.ixvomex.solitaire.activities;

import static jp.co.ixvomex.solitaire.activities.AppStart.RETURNING_USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.ads.MobileAds;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.util.PopupHelpers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rewarded video (RewardVideoManager, through LeakActivity) that unlocks the daily challenge and earns coins. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
	@Before
	public void newProcess() {
		AdsAtStart.newProcess();
	}

	@After
	public void everyAdUnitFilled() {
		// A unit marked unfilled by a test, like the rewarded one below, would otherwise stay
		// unfilled for every later test in the same JVM.
		MobileAds.unfilledAdUnits.clear();
	}

	@Test
	public void aWatchedVideoStartsTheDailyChallenge() throws InterruptedException {
		DailyChallengeActivity challenge = dailyChallenge();
		// Its Play button.
		challenge.onClickPlayMovie(null);

		Intent back = watch(challenge);
		// The challenge screen again, and its game fetched and started.
		assertEquals(DailyChallengeActivity.class.getName(), back.getComponent().getClassName());
		Intent game = null;
		// The game start comes from another thread. The loop makes up to 100 rounds, each running
		// 100 ms of looper time and sleeping 20 ms of real time, so it waits about two seconds of
		// real time. If nothing starts, the assertion below fails on a null intent.
		for (int i = 0; i < 100 && game == null; i++) {
			AppStart.idle(100);
			Thread.sleep(20);
			game = shadowOf(challenge).getNextStartedActivity();
		}
		assertEquals(PlaySolitaireActivity.class.getName(), game.getComponent().getClassName());

		// The tap on the video is counted.
		SharedPreferences counts = challenge.getSharedPreferences("adprofitAnalyzeAds", 0);
		// The counters live in the "adprofitAnalyzeAds" preferences: one tap gives a count of 1,
		// and the boolean under "AdEventSent.AdsTapVon" turns true.
		assertEquals(1, counts.getLong("AdVTapCnt", 0));
		assertTrue(counts.getBoolean("AdEventSent.AdsTapVon", false));
	}

	@Test
	public void withNoVideoToShowTheUserIsToldAndTheChallengeDoesNotStart() {
		// With the rewarded unit listed as unfilled, no video is available, so the user must be
		// told.
		MobileAds.unfilledAdUnits.add("REWARDED_AD_UNIT_ID");
		DailyChallengeActivity challenge = dailyChallenge();
		// Its Play button.
		challenge.onClickPlayMovie(null);

		watch(challenge);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(alert);
		// The message is compared with the app string fetched by its resource id, not with literal
		// text.
		assertEquals(challenge.getString(2131821200), shadowOf(alert).getMessage().toString());
		// Three seconds of looper time pass so that a delayed start would have been queued before
		// the check that none was.
		AppStart.idle(3000);
		assertNull(shadowOf(challenge).getNextStartedActivity());
	}

	@Test
	public void aWatchedVideoEarnsTwentyCoins() {
		TopActivity top = AppStart.top(RETURNING_USER);
		top.onClickCoin(null);
		// PopupHelpers.current holds the popup that the coin tap just opened, and its video button
		// is pressed.
		PopupHelpers.current.window.getContentView().findViewById(R.id.bVideo).performClick();

		watch(top);
		AppStart.idle(3000);
		// 140 is the balance expected once the twenty-coin reward is added to the returning user's
		// coins.
		assertEquals(140, GameUser.getInstance().ocoin);
	}

	private DailyChallengeActivity dailyChallenge() {
		TopActivity top = AppStart.top(RETURNING_USER);
		top.onClickDailyChallenge(null);
		Intent intent = shadowOf(top).getNextStartedActivity();
		// The challenge screen is built from the intent the top screen started, and a second of
		// looper time lets it finish its own start-up work.
		DailyChallengeActivity challenge = Robolectric.buildActivity(DailyChallengeActivity.class, intent).setup().get();
		AppStart.idle(1000);
		return challenge;
	}

	/** The video screen that the tap opened, the video played through: the screen it goes back to. */
	private static Intent watch(Activity from) {
		// Fails the test unless the tap started LeakActivity with the "reward" mode extra.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(LeakActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("reward", intent.getStringExtra("mode"));
		LeakActivity video = Robolectric.buildActivity(LeakActivity.class, intent).setup().get();
		AppStart.idle(1000);
		return shadowOf(video).getNextStartedActivity();
	}
}
