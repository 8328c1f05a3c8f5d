/*
 * Checks DailyChallengeManager's trophy thresholds and its store of cleared days. Each month's
 * clears are a bit mask keyed by game id and year-month, saved under "dcCleared" in the default
 * preferences, while months older than four years survive only as per-month counts in the trophy
 * JSON. The manager is one shared instance, so setUp empties its clears before each test. The
 * tests then feed it clears one by one through markCleared or as a whole backup through
 * loadCleared, and read back counts, levels and days.
 */
package jp.co.ixvomex.solitaire.gameparts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * The rules the daily challenge calendar and its trophies rest on: the month's trophy level, and
 * the clears as the backup carries them, with months older than four years kept as month counts.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyChallengeManagerTest {
	/**
	 * Read when the test object is made, so every month used is relative to the current year and
	 * the four-year cut-off holds whenever the tests run.
	 */
	private final int nowY = Calendar.getInstance().get(Calendar.YEAR);
	private DailyChallengeManager manager;

	@Before
	public void setUp() throws Exception {
		// A bare activity is set as MyHelpers' current one before the shared manager is reached.
		MyHelpers.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		manager = DailyChallengeManager.getInstance();
		manager.loadCleared(new JSONObject());
	}

	@Test
	public void aMonthsTrophyRisesAt1_10_20AndEveryDay() {
		// Levels by count: 0 clears give 0, 1 to 9 give 1, 10 to 19 give 2, and 20 or more give 3.
		// Every day of the month gives 4, so 30 of 31 stays at 3 but 28 of 28 reaches 4.
		assertEquals(0, DailyChallengeManager.getTrophyLevel(30, 0));
		assertEquals(1, DailyChallengeManager.getTrophyLevel(30, 1));
		assertEquals(1, DailyChallengeManager.getTrophyLevel(30, 9));
		assertEquals(2, DailyChallengeManager.getTrophyLevel(30, 10));
		assertEquals(3, DailyChallengeManager.getTrophyLevel(30, 20));
		assertEquals(3, DailyChallengeManager.getTrophyLevel(31, 30));
		assertEquals(4, DailyChallengeManager.getTrophyLevel(30, 30));
		assertEquals(4, DailyChallengeManager.getTrophyLevel(28, 28));
	}

	@Test
	public void aClearIsCountedOnceAndKeptInThePreferences() throws Exception {
		String month = String.format("%04d03", nowY - 1);
		assertTrue(manager.markCleared("5", month + "01"));
		assertTrue(manager.markCleared("5", month + "03"));
		// A day cleared a second time returns false.
		assertFalse(manager.markCleared("5", month + "03"));
		assertTrue(manager.markCleared("5", month + "31"));

		String saved = PreferenceManager.getDefaultSharedPreferences(MyHelpers.getAppContext()).getString("dcCleared", null);
		// Days 1, 3 and 31 as the bits 0, 2 and 30 of the month.
		assertEquals((1 << 0) | (1 << 2) | (1 << 30), new JSONObject(saved).getJSONObject("5").getInt(month));
		assertEquals(3, manager.getMonthClearCount("5", nowY - 1, 3));
		// Three clears in the month give level 1.
		assertEquals(1, manager.getMonthTrophyLevel("5", nowY - 1, 3));
		assertEquals(3, manager.getClearedItemsForMonth("5", month).size());
		assertTrue(manager.isDayCleared("5", month + "31"));
		assertFalse(manager.isDayCleared("5", month + "02"));
	}

	@Test
	public void monthsOlderThanFourYearsComeBackAsMonthCounts() throws Exception {
		int oldY = nowY - 5;
		int recentY = nowY - 1;
		// July of the old year has its low 15 bits set (days 1 to 15), December its low 31 (every
		// day), and the recent February only day 1.
		JSONObject backup = new JSONObject("{\"6\":{\"" + oldY + "07\":" + ((1 << 15) - 1) + ",\"" + oldY + "12\":"
				+ ((1 << 31) - 1) + ",\"" + recentY + "02\":1}}");
		manager.loadCleared(backup);

		// The old months keep only their counts (base 62: 15 is 'F'), the recent one its days.
		JSONObject trophies = manager.buildTrophyJson();
		// One character per month, January first: July at index 6 holds 15, and December at index
		// 11 holds 31 as 'V'.
		assertEquals("000000F0000V", trophies.getJSONObject("6").getString(String.valueOf(oldY)));
		assertEquals(15, manager.getMonthClearCount("6", oldY, 7));
		assertEquals(2, manager.getMonthTrophyLevel("6", oldY, 7));
		assertEquals(4, manager.getMonthTrophyLevel("6", oldY, 12));
		// The old month has no days left to list, only its count.
		assertEquals(0, manager.getClearedItemsForMonth("6", oldY + "07").size());
		assertTrue(manager.hasClearedYear("6", oldY));
		assertFalse(manager.hasClearedUpToYear("6", oldY));
		assertTrue(manager.isDayCleared("6", recentY + "0201"));

		// What the next backup carries restores the same.
		JSONObject cleared = manager.buildClearedJson();
		// Old months are left out of the cleared JSON, so the reload below can only get them back
		// from the trophies.
		assertFalse(cleared.getJSONObject("6").has(oldY + "07"));
		manager.loadCleared(cleared);
		manager.loadTrophies(trophies);
		assertEquals(15, manager.getMonthClearCount("6", oldY, 7));
		assertEquals(31, manager.getMonthClearCount("6", oldY, 12));
		assertEquals(1, manager.getMonthClearCount("6", recentY, 2));
	}
}
