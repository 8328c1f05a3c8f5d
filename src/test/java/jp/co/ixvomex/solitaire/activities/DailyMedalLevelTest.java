package jp.co.ixvomex.solitaire.activities;

import static jp.co.ixvomex.solitaire.activities.AppStart.RETURNING_USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.gameparts.ClearAnime;
import jp.co.ixvomex.solitaire.gameparts.DatabaseManager;
import jp.co.ixvomex.solitaire.games.GameRig;
import jp.co.ixvomex.solitaire.util.MyHelpers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The daily medal level: each day the app is opened earns a bronze medal, which the day's clears
 * raise to silver (1), gold (5) and diamond (10); the medals add up to a level.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyMedalLevelTest {

	@Test
	public void theFirstCountTakesEveryDayPlayedAndTheDaysClearsRaiseItsMedal() {
		ActivityController<TopActivity> top = AppStart.topScreen(RETURNING_USER);
		// Days played before the medals were counted: 3 without a clear, 2 with a few, one with 6
		// and three with 10 or more.
		ArrayList<DatabaseManager.ClearedItem> days = new ArrayList<>();
		int[] counts = {0, 0, 0, 2, 3, 6, 10, 11, 15};
		for (int i = 0; i < counts.length; i++) {
			days.add(new DatabaseManager.ClearedItem(String.format("202401%02d", i + 1), counts[i]));
		}
		DatabaseManager.getInstance().saveClearedItems(days);
		ShadowLog.clear();

		// The day's first visit (the top screen's focus fetches the day's app data): today is
		// a bronze day too. 4 bronze, 2 silver, 1 gold, 3 diamond: 2 + 2 + 5 + 30 = 39, level 3,
		// and every level's event up to it.
		top.windowFocusChanged(true);
		assertEquals(List.of("Kstmp_0", "Kstmp_10", "Kstmp_20", "Kstmp_30"), stampEvents());
		assertMedals(3, 3, 1, 2, 4);

		// Today's first clear: bronze to silver (39.5, still level 3); the fifth: silver to gold
		// (43.5, level 4); the tenth: gold to diamond (48.5, level 4).
		ShadowLog.clear();
		GameUser user = GameUser.getInstance();
		user.updateDailyLevel(1);
		assertMedals(3, 3, 1, 3, 3);
		user.updateDailyLevel(5);
		assertMedals(4, 3, 2, 2, 3);
		user.updateDailyLevel(10);
		assertMedals(4, 4, 1, 2, 3);
		assertEquals(List.of("Kstmp_40"), stampEvents());
	}

	/** A deal of Klondike that plays itself out (the play screen's tests have it too). */
	private static final String SELF_PLAYING = "N1728273938373D3C3B3A2D2C2B2A291D1C1B1A19180D0C0B0A090807011121310212223203132333041424340515253506162636";

	@Test
	public void theDaysFirstClearRaisesItsMedalToSilver() {
		GameRig rig = GameRig.start("0", SELF_PLAYING);
		// Today counted as a bronze day, as the day's first visit leaves it.
		MyHelpers.getPrefs().edit().putLong("daily.level", 0).putLong("daily.level.d", 0).putLong("daily.level.g", 0)
				.putLong("daily.level.s", 0).putLong("daily.level.b", 1).commit();

		String finish = rig.activity.getString(R.string.confirm_auto_finish);
		for (int i = 0; i < 600 && !rig.game().cleared; i++) {
			rig.run(0.1f);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing() && finish.equals(shadowOf(dialog).getMessage().toString())) {
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			}
		}
		assertTrue(rig.game().cleared);
		// The clear's animation, then the result.
		for (int i = 0; i < 300 && ClearAnime.running; i++) rig.run(0.1f);
		rig.run(2);
		assertMedals(0, 0, 0, 1, 0);
	}

	private static void assertMedals(long level, long diamond, long gold, long silver, long bronze) {
		SharedPreferences prefs = MyHelpers.getPrefs();
		assertEquals(List.of(level, diamond, gold, silver, bronze), List.of(prefs.getLong("daily.level", -1),
				prefs.getLong("daily.level.d", -1), prefs.getLong("daily.level.g", -1),
				prefs.getLong("daily.level.s", -1), prefs.getLong("daily.level.b", -1)));
	}

	private static List<String> stampEvents() {
		List<String> events = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
			if (item.msg.startsWith("Kstmp_")) events.add(item.msg);
		}
		return events;
	}
}
