/*
 * Writes records the way the older cardgame.PlayInformation kept them (two serialized Bundles,
 * plus per-game hi-score ints in the default preferences), then makes PlayInformation3 read them
 * as a fresh process would. That first read must carry over the counts, play time, hi-scores and
 * recent deals, and drop the old hi-score keys. A second fresh read, with the old keys gone, shows
 * the carried data was saved in the new form. newProcess forces each read by emptying
 * PlayInformation3's static caches.
 */
package jp.co.ixvomex.solitaire.gameparts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.ixvomex.solitaire.activities.SplashActivity;
import jp.co.ixvomex.solitaire.cardgame.PlayInformation;
import jp.co.ixvomex.solitaire.util.MyHelpers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The play records of an older version (cardgame.PlayInformation, hi-scores in the preferences)
 * read and carried over into PlayInformation3's form.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayInformation3Test {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void anOlderVersionsRecordsAndHiScoresAreCarriedOver() throws Exception {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The splash activity is only built, not created, which gives MyHelpers a current activity
		// without running its start-up.
		MyHelpers.currentActivity = Robolectric.buildActivity(SplashActivity.class, launcher).get();
		// What the older version left: its records and recent deals in its classes, the best times
		// of Klondike (game 1) in the preferences.
		PlayInformation.PlayInfoItem klondike = new PlayInformation.PlayInfoItem("1");
		klondike.countPlay = 12;
		klondike.countClear = 5;
		klondike.allPlayTime = 3600;
		klondike.maxStraightVictory = 3;
		HashMap<String, PlayInformation.PlayInfoItem> records = new HashMap<>();
		records.put("1", klondike);
		Bundle played = new Bundle();
		played.putSerializable("playInfoList", records);
		// Stored under the key and Bundle entry the older version used; the recent deals are saved
		// the same way below.
		MyHelpers.saveBundle("allPlayedInfo", played);
		PlayInformation.RecentItem recent = new PlayInformation.RecentItem("1", 42, "N0102", true);
		recent.playDate = "2019/05/01";
		ArrayList<PlayInformation.RecentItem> recents = new ArrayList<>();
		recents.add(recent);
		Bundle deals = new Bundle();
		deals.putSerializable("recentDeal", recents);
		MyHelpers.saveBundle("recentDeal", deals);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// Game 1's two hi-score keys hold 95 and 130; the test expects these as the item's
		// hi-score times, in that order.
		prefs.edit().putInt("hiscore_1_0", 95).putInt("hiscore_1_1", 130).commit();

		newProcess();
		PlayInformation3.PlayInfoItem item = PlayInformation3.getPlayInfoMap().get("1");
		assertEquals(List.of(12, 5, 3), List.of(item.countPlay, item.countClear, item.maxStraightVictory));
		assertEquals(3600, item.allPlayTime);
		assertEquals(List.of(95, 130), times(item));
		// The carried hi-scores are removed from the preferences, so the second read below cannot
		// take them from there.
		assertFalse(prefs.contains("hiscore_1_0"));
		PlayInformation3.RecentItem carried = PlayInformation3.getRecentItems().get(0);
		assertEquals(List.of("1", "N0102", "2019/05/01"), List.of(carried.gameId, carried.deal, carried.playDate));
		// The 42 passed to the older RecentItem's constructor comes back as serverDealNo.
		assertEquals(42, carried.serverDealNo);

		// Saved in the new form: the next start reads the same.
		newProcess();
		assertEquals(List.of(95, 130), times(PlayInformation3.getPlayInfoMap().get("1")));
		assertEquals(12, PlayInformation3.getPlayInfoMap().get("1").countPlay);
		assertEquals("2019/05/01", PlayInformation3.getRecentItems().get(0).playDate);
	}

	/**
	 * Collects the times of the item's hi-scores in the order getHiscores returns them.
	 */
	private static List<Integer> times(PlayInformation3.PlayInfoItem item) {
		List<Integer> times = new ArrayList<>();
		for (PlayInformation3.PlayInfoScore score : item.getHiscores()) {
			times.add(score.time);
		}
		return times;
	}

	/** What a new process starts with: nothing read from the files yet. */
	private static void newProcess() throws ReflectiveOperationException {
		// Both static fields are nulled through reflection with setAccessible, so the next call
		// starts with nothing cached.
		for (String name : new String[] {"playInfoCache", "recentItems"}) {
			Field cache = PlayInformation3.class.getDeclaredField(name);
			cache.setAccessible(true);
			cache.set(null, null);
		}
		PlayInformation3.clearTotalInfoCache();
	}
}
