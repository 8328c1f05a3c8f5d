/*
 * Checks that a deal queued in the saved bundle clearedList is loaded in a new process and then
 * sent with the next cleared deal. The test resets SendGame's static queue, writes the bundle, and
 * lets the splash screen's setup load it. It polls pendingList because the load finishes off the
 * test thread. Sending a cleared Klondike deal must then empty the queue and delete the file.
 * serverDeals then reads back, from the servers started by AppServers, the deals stored for game
 * 1, which must include both bodies.
 */
package jp.co.ixvomex.solitaire.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.awapi.AWapiRequestDownloader;
import jp.co.ixvomex.solitaire.activities.SplashActivity;
import jp.co.ixvomex.solitaire.util.MyHelpers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The cleared-deal queue: deals left in the file clearedList go to the winning-deals server with
 * the next cleared deal.
 */
@RunWith(RobolectricTestRunner.class)
public class SendGameTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void theQueueLeftInClearedListGoesWithTheNextClearedDeal() throws Exception {
		host.server.AppServers.start();
		// A new process: the queue is not loaded yet.
		SendGame.pendingList = null;
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher);
		MyHelpers.currentActivity = splash.get();
		// A deal that an earlier run queued, kept in clearedList.
		HashMap<String, String> queued = new HashMap<>();
		queued.put("subject", "[solitaire] 1 Klondike from Android 0.9.0");
		queued.put("body", "N0102030405060708091A1B1C1D");
		ArrayList<HashMap<String, String>> list = new ArrayList<>();
		list.add(queued);
		Bundle stored = new Bundle();
		stored.putSerializable("list", list);
		MyHelpers.saveBundle("clearedList", stored);

		// The first screen loads the queue.
		splash.setup();
		// Polls every 50 ms, at most 100 times (about 5 s), because the queue fills
		// asynchronously; the loop ends early once the queued deal is in it.
		for (int tries = 0; tries < 100 && SendGame.pendingList.isEmpty(); tries++) Thread.sleep(50);
		assertEquals(list, SendGame.pendingList);

		// A game of Klondike cleared: its deal is sent, then the queued one, and the queue's file goes.
		String gameId = "1";
		SendGame.sendWinningDeal(gameId, "N2122232425262728292A2B2C2D", "moves", 57);
		File file = new File(app.getFilesDir(), "clearedList");
		// Waits up to 200 × 50 ms = 10 s for the file to go, since the send also runs off the test
		// thread.
		for (int tries = 0; tries < 200 && file.exists(); tries++) Thread.sleep(50);
		assertFalse(file.exists());
		assertTrue(SendGame.pendingList.isEmpty());

		// The server is read only after the queue is gone; contains then checks each deal body as
		// a substring of the newline-joined list.
		String deals = serverDeals(gameId);
		assertTrue(deals.contains("N2122232425262728292A2B2C2D"));
		assertTrue(deals.contains("N0102030405060708091A1B1C1D"));
	}

	/** The game's deals on the winning-deals server. */
	public static String serverDeals(String gameId) {
		HashMap<String, String> params = new HashMap<>();
		params.put("game_id", gameId);
		params.put("offset", "0");
		// Offset 0 with a count of 100000 asks for the game's whole list in one page.
		params.put("count", "100000");
		StringBuilder cards = new StringBuilder();
		AWapiRequestDownloader downloader = new AWapiRequestDownloader();
		// The method returns cards right after requestJson, so it relies on this mode running the
		// listener before the call returns.
		downloader.synchronous = true;
		downloader.requestJson("https://deals.example/solitaire/deals/", params, new AWapiOnRequestResultListener<JSONObject>() {
			@Override
			public void onResponse(int statusCode, JSONObject result) {
				try {
					JSONArray deals = result.getJSONArray("deals");
					for (int i = 0; i < deals.length(); i++) {
						// Each deal's gameData string goes on its own line; a missing key throws
						// and fails the test through the AssertionError below.
						cards.append(deals.getJSONObject(i).getJSONObject("gameDatas").getString("gameData")).append('\n');
					}
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}

			@Override
			public void onError(int errorCode, int statusCode) {
				throw new AssertionError("no deals: " + statusCode);
			}
		});
		return cards.toString();
	}
}
