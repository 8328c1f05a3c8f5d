package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.server.AppServers;
import jp.co.ixvomex.ranking.LeaderBoardActivity;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * The deal info screen, opened from the play screen's menu with the deal and the challenge date:
 * the deal, your rank and the top five of its board on the ranking server.
 */
@RunWith(RobolectricTestRunner.class)
public class DealInfoActivityTest {
	@Before
	public void setUp() {
		AppServers.start();
		// The options are process-wide: load them as a new process would, from this test's
		// empty preferences (Klondike).
		MyHelpers.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		GameOptions.getInstance().reset();
	}

	private static String get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A player of the world ranking with a best score on a board. */
	private static String player(String board, String key, int score) throws Exception {
		String id = new JSONObject(get("https://scores.example/rest/wapi/ranking/@regist_user/")).getString("userId");
		get("https://scores.example/ranking/en/" + id + "/" + board + "/5/leader_board/?reg=1&score=" + score + "&key=" + key);
		return id;
	}

	/** Opens the screen with the extras the play screen's Deal info button gives it. */
	private static DealInfoActivity open(int dealId, String dcDate) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DealInfoActivity.class).putExtra("dealId", dealId);
		if (dcDate != null) intent.putExtra("dcDate", dcDate);
		DealInfoActivity info = Robolectric.buildActivity(DealInfoActivity.class, intent).setup().get();
		for (int i = 0; i < 200 && info.findViewById(R.id.progressBar1).getVisibility() == View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(25);
		}
		return info;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void aChallengesInfoShowsTheDateYourRankAndTheTopFive() throws Exception {
		String key = "0_20240229";
		String[] ids = new String[6];
		// The challenge board takes clear times: the shorter ranks higher.
		for (int i = 0; i < 6; i++) ids[i] = player("433", key, 400 + 100 * i);
		// This device's ranking account is the third best.
		MyHelpers.getPrefs().edit().putString("rankingUserId", ids[2]).commit();

		DealInfoActivity info = open(0, "20240229");
		assertEquals("Klondike", text(info, R.id.text_game_name));
		assertEquals(MyHelpers.formatLocalizedDate("20240229"), text(info, R.id.text_deal));
		assertEquals(View.VISIBLE, info.findViewById(R.id.daily_challenge_cup_icon).getVisibility());
		assertEquals("3rd", text(info, R.id.text_rank));
		assertEquals("Player " + ids[2], text(info, R.id.text_name));
		assertEquals("600", text(info, R.id.text_score));
		int[] names = { R.id.rank_1_name, R.id.rank_2_name, R.id.rank_3_name, R.id.rank_4_name, R.id.rank_5_name };
		int[] scores = { R.id.rank_1_score, R.id.rank_2_score, R.id.rank_3_score, R.id.rank_4_score, R.id.rank_5_score };
		for (int i = 0; i < 5; i++) {
			assertEquals("Player " + ids[i], text(info, names[i]));
			assertEquals(String.valueOf(400 + 100 * i), text(info, scores[i]));
		}
		// Your own row is marked.
		assertEquals(0xFFFFFFFF, ((TextView) info.findViewById(R.id.rank_3_name)).getCurrentTextColor());

		info.findViewById(R.id.button_leaderboard).performClick();
		Intent board = shadowOf(info).getNextStartedActivity();
		assertEquals(LeaderBoardActivity.class.getName(), board.getComponent().getClassName());
		assertEquals("433", board.getStringExtra("leaderBoardId"));
		assertEquals(key, board.getStringExtra("key"));
	}

	@Test
	public void aDealsInfoShowsItsNumberAndItsBoard() throws Exception {
		DealInfoActivity info = open(2, null);
		assertEquals("No.2", text(info, R.id.text_deal));
		assertEquals(View.GONE, info.findViewById(R.id.daily_challenge_cup_icon).getVisibility());
		// No best of yours on this deal's board.
		assertEquals("---", text(info, R.id.text_rank));

		info.findViewById(R.id.button_leaderboard).performClick();
		Intent board = shadowOf(info).getNextStartedActivity();
		assertEquals("377", board.getStringExtra("leaderBoardId"));
		assertEquals("2", board.getStringExtra("key"));
	}

	@Test
	public void autoPlayAnswersThePlayScreenWithResultOne() throws Exception {
		DealInfoActivity info = open(2, null);
		View autoPlay = info.findViewById(R.id.button_auto_play);
		// Klondike has a recorded demo to play.
		assertEquals(View.VISIBLE, autoPlay.getVisibility());
		autoPlay.performClick();
		assertEquals(1, shadowOf(info).getResultCode());
		assertTrue(info.isFinishing());
	}
}
