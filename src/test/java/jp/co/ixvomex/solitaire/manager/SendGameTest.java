package jp.co.ixvomex.solitaire.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import host.server.AppServers;
import jp.co.ixvomex.awapi.ServerReplies;
import jp.co.ixvomex.solitaire.activities.HiScoreActivity;
import jp.co.ixvomex.solitaire.util.MyHelpers;

@RunWith(RobolectricTestRunner.class)
public class SendGameTest {
	/** The deals the winning-deals server lists for the game. */
	private static String serverDeals(String gameId) throws Exception {
		try (InputStream in = new URL("https://deals.example/solitaire/deals/?game_id=" + gameId + "&offset=0&count=100").openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String deal(int seed) {
		StringBuilder cards = new StringBuilder("N");
		for (int i = 0; i < 52; i++) cards.append(String.format("%X%X", i / 13, (i * 7 + seed) % 13 + 1));
		return cards.toString();
	}

	@Test
	public void aClearedDealIsSentWithTheQueuedOnes() throws Exception {
		AppServers.start();
		String won = deal(1);
		String queued = deal(2);
		// A deal left in the queue file by an earlier run, read when the app starts (a new
		// process: the queue is not loaded yet).
		ActivityController<HiScoreActivity> screen = Robolectric.buildActivity(HiScoreActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HiScoreActivity.class));
		MyHelpers.currentActivity = screen.get();
		HashMap<String, String> item = new HashMap<>();
		item.put("subject", "[solitaire] 37 Scorpion from Android 1.0");
		item.put("body", queued);
		ArrayList<HashMap<String, String>> queue = new ArrayList<>();
		queue.add(item);
		Bundle file = new Bundle();
		file.putSerializable("list", queue);
		MyHelpers.saveBundle("clearedList", file);
		SendGame.pendingList = null;
		screen.setup();
		ServerReplies.await(() -> SendGame.pendingList.size() == 1);

		// As a won game sends its deal and moves.
		SendGame.sendWinningDeal("43", won, "M1,2;M3,4", 2);
		File queueFile = new File(screen.get().getFilesDir(), "clearedList");
		ServerReplies.await(() -> !queueFile.exists());

		assertTrue(serverDeals("43").contains(won));
		assertTrue(serverDeals("37").contains(queued));
		assertFalse(SendGame.pendingList.contains(item));
	}
}
