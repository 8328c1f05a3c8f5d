package jp.co.ixvomex.solitaire.activities;

import static jp.co.ixvomex.solitaire.activities.AppStart.NEW_INSTALL;
import static jp.co.ixvomex.solitaire.activities.AppStart.RETURNING_USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.PopupHelpers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Analytics as the screens send them: Google Analytics screens and events, and the Firebase
 * events of a new user's first steps and first week and of a rank reached.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	@Test
	public void aNewUsersFirstStepsAreCountedOnce() {
		TopActivity top = AppStart.top(NEW_INSTALL);
		AppStart.idle(1500);
		// The restore-or-new choice: a new user, whose first day is counted.
		PopupHelpers.current.window.getContentView().findViewById(R.id.cancel).performClick();
		AppStart.idle(200);
		top.findViewById(R.id.help).performClick();
		top.findViewById(R.id.help).performClick();

		assertEquals(List.of("K1st5_all", "K1st5_new", "FRetDay0", "K1st5_Thelp"), firebaseEvents());
		List<String> home = analytics("screen=V2_Home");
		assertEquals(1, home.size());
		assertTrue(home.get(0).contains("hitType=screenview"));
	}

	@Test
	public void theFirstDaysStepsEndAfterADayAndTheWeekIsCountedByDay() {
		TopActivity top = AppStart.top(() -> {
			RETURNING_USER.run();
			Calendar yesterday = Calendar.getInstance();
			yesterday.add(Calendar.DAY_OF_YEAR, -1);
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putBoolean("firstUserV5", true)
					.putBoolean("firstFlow.enabled", true)
					.putLong("firstRegistTime", System.currentTimeMillis() - 25 * 60 * 60 * 1000L)
					.putBoolean("firstUserRet", true)
					.putString("firstRetention.StartDay", String.format(Locale.US, "%1$tY%1$tm%1$td", yesterday))
					.commit();
		});
		// The next day's visit: the first day's steps are over, the second day and the week's
		// first day are counted.
		assertEquals(List.of("K1st5_next", "FRetDay1", "FRetDayW1"), firebaseEvents());
		assertFalse(GameOptions.getInstance().getPreferences().getBoolean("firstFlow.enabled", true));

		// A button of the first day counts no more; the plays of a new user still do, each
		// numbered, with their game, and the server's play event.
		ShadowLog.clear();
		top.findViewById(R.id.help).performClick();
		AppStart.idle(100);
		top.findViewById(R.id.play_solitaire).performClick();
		String game = GameOptions.getInstance().currentGameId;
		assertEquals(List.of("K1st5_play01 Bundle[{gameid=" + game + "}]"), firebaseEvents());
		List<String> play = analytics("category=Play");
		assertEquals(1, play.size());
		assertTrue(play.get(0).contains("action=GameId_" + game));
		assertTrue(play.get(0).contains("label=WinningDeal_"));
	}

	@Test
	public void coinsThatRaiseTheRankLogTheNewRank() {
		AdsAtStart.newProcess();
		// 20 coins short of the second rank (1200 + 2100 earned).
		TopActivity top = AppStart.top(() -> {
			RETURNING_USER.run();
			RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit().putLong("app.acoin", 3280).commit();
		});
		// The coins' video, watched to the end: 20 coins.
		top.onClickCoin(null);
		PopupHelpers.current.window.getContentView().findViewById(R.id.bVideo).performClick();
		Intent intent = shadowOf(top).getNextStartedActivity();
		Robolectric.buildActivity(LeakActivity.class, intent).setup();
		AppStart.idle(3000);

		List<String> ranks = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
			if (item.msg.startsWith("Rank_")) ranks.add(item.msg);
		}
		assertEquals(List.of("Rank_V2_R2"), ranks);
	}

	/** The Firebase events of the first-user funnel (K1st5_*) and the first week (FRet*). */
	private static List<String> firebaseEvents() {
		List<String> events = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
			if (item.msg.startsWith("K1st5_") || item.msg.startsWith("FRet")) events.add(item.msg);
		}
		return events;
	}

	/** The Google Analytics hits whose line holds the given text. */
	private static List<String> analytics(String text) {
		List<String> hits = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalytics")) {
			if (item.msg.contains(text)) hits.add(item.msg);
		}
		return hits;
	}
}
