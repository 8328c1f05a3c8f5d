package jp.co.ixvomex.solitaire.gameparts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.server.AppServers;
import jp.co.ixvomex.awapi.ServerReplies;
import jp.co.ixvomex.solitaire.activities.SplashActivity;
import jp.co.ixvomex.solitaire.util.MyHelpers;

@RunWith(RobolectricTestRunner.class)
public class WinningDealsManagerTest {
	private DatabaseManager db;

	/** The app as launched: the splash screen up and its database made ready. */
	@Before
	public void launch() {
		AppServers.start();
		Robolectric.buildActivity(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)).create();
		db = DatabaseManager.getInstance();
		db.initDatabase();
	}

	/** How many deals the winning-deals server lists for the game (cleared deals sent join them). */
	private static int serverDeals(String gameId) throws Exception {
		try (InputStream in = new URL("https://deals.example/solitaire/deals/?game_id=" + gameId + "&offset=0&count=100000").openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("deals").length();
		}
	}

	@Test
	public void aGamesCacheIsRefilledFromItsStoredOffset() throws Exception {
		int onServer = serverDeals("1");
		SharedPreferences prefs = MyHelpers.getPrefs();
		prefs.edit().putInt("winning_offset_1", 1).commit();
		assertEquals(0, db.countWinningDeals("1"));

		// As a game that deals from the cache asks for more when it runs low.
		WinningDealsManager.downloadWinningDeal("1", 60, -1, -1, null, null);
		ServerReplies.await(() -> prefs.getInt("winning_offset_1", 0) == onServer);

		// All but the first, which was taken before; the second of game 1's is deal 5.
		assertEquals(onServer - 1, db.countWinningDeals("1"));
		int[] ids = new int[2];
		String cards = db.getWinningDeal("1", 0, ids);
		assertEquals(5, ids[1]);
		assertTrue(cards.startsWith("N"));
	}

	@Test
	public void afterARestoreEveryGameWithAnOffsetIsDownloadedThenReported() throws Exception {
		// A restored backup carries the download offsets of the games played before.
		MyHelpers.getPrefs().edit().putInt("winning_offset_0", 0).putInt("winning_offset_1", 0).commit();
		Message[] report = new Message[1];
		WinningDealsManager.downloadAllWinningDeals(msg -> {
			report[0] = msg;
			return true;
		});
		ServerReplies.await(() -> report[0] != null);

		assertEquals(1, report[0].arg1);
		assertEquals(serverDeals("0"), db.countWinningDeals("0"));
		assertEquals(serverDeals("1"), db.countWinningDeals("1"));
		assertEquals(serverDeals("1"), MyHelpers.getPrefs().getInt("winning_offset_1", 0));
	}
}
