package jp.co.ixvomex.solitaire.activities;

import static jp.co.ixvomex.solitaire.activities.AppStart.RETURNING_USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import host.GdxDriver;
import jp.co.ixvomex.ad.adprofit.AdprofitInterstitialActivity;
import jp.co.ixvomex.ad.util.FileDownloader;
import jp.co.ixvomex.awapi.ServerReplies;
import jp.co.ixvomex.ranking.LeaderBoardActivity;
import jp.co.ixvomex.solitaire.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The full-screen ad after a win (PlaySolitaireActivity.maybeShowInterstitial) and on the ranking
 * screen (LeaderBoardActivity), at the intervals their settings give, and the app's own
 * interstitial when no network can serve one.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void newProcess() {
		AdsAtStart.newProcess();
	}

	@After
	public void everyAdUnitFilled() {
		MobileAds.unfilledAdUnits.clear();
		// As in the ranking tests: the ad settings' downloads end within the test.
		ServerReplies.await(() -> FileDownloader.runningCount <= 0);
	}

	@Test
	public void theRankingScreenShowsAnInterstitialOnEverySecondVisit() {
		// The ad server's settings: inst_percentage 50.
		TopActivity top = AppStart.top(RETURNING_USER);
		AdsAtStart.awaitSettings("interstitial");

		LeaderBoardActivity first = ranking(top);
		assertEquals(0, shown().size());
		assertEquals(View.VISIBLE, first.findViewById(R.id.leader_board_main).getVisibility());

		LeaderBoardActivity second = ranking(top);
		assertEquals(1, shown().size());
		// Shown and closed: the ranking is back.
		assertEquals(View.VISIBLE, second.findViewById(R.id.leader_board_main).getVisibility());

		ranking(top);
		assertEquals(1, shown().size());
	}

	@Test
	public void aWinShowsAnInterstitialOnceTheFirstMinutesArePastAndNotAgainTooSoon() {
		// The app data's settings: none in the first 180 s after the first start, then at most one
		// every 120 s. This user started the app for the first time 200 s ago.
		PlaySolitaireActivity play = playScreen(200);

		win(play);
		assertEquals(1, shown().size());

		win(play);
		assertEquals(1, shown().size());
	}

	@Test
	public void aWinInTheFirstMinutesShowsNoInterstitial() {
		PlaySolitaireActivity play = playScreen(60);

		win(play);
		assertEquals(0, shown().size());
	}

	@Test
	public void offlineTheRankingScreenShowsTheAppsOwnInterstitial() {
		TopActivity top = AppStart.top(RETURNING_USER);
		AdsAtStart.awaitSettings("interstitial");
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		ranking(top);
		LeaderBoardActivity second = ranking(top);

		Intent next = shadowOf(second).getNextStartedActivity();
		assertEquals(AdprofitInterstitialActivity.class.getName(), next.getComponent().getClassName());
		AdprofitInterstitialActivity ad = Robolectric.buildActivity(AdprofitInterstitialActivity.class, next).setup().get();
		// Our other games, in portrait and in English.
		View games = ad.findViewById(R.id.contents_p_en);
		assertEquals(View.VISIBLE, games.getVisibility());
		assertEquals(View.INVISIBLE, second.findViewById(R.id.leader_board_main).getVisibility());

		games.performClick();
		Intent store = shadowOf(ad).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("market://search?q=pub:Example%20Studio"), store.getData());

		ad.onClickClose(null);
		AppStart.idle(100);
		assertTrue(ad.isFinishing());
		assertEquals(View.VISIBLE, second.findViewById(R.id.leader_board_main).getVisibility());
		assertEquals(0, shown().size());
	}

	@Test
	public void whenTheNetworkHasNoInterstitialTheAppsOwnIsShownInstead() {
		TopActivity top = AppStart.top(RETURNING_USER);
		AdsAtStart.awaitSettings("interstitial");
		MobileAds.unfilledAdUnits.add("interstitial-en");
		ranking(top);
		LeaderBoardActivity second = ranking(top);

		Intent next = shadowOf(second).getNextStartedActivity();
		assertEquals(AdprofitInterstitialActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, shown().size());
	}

	/** The ranking screen as the daily challenge's ranking button opens it. */
	private LeaderBoardActivity ranking(TopActivity top) {
		Intent intent = new Intent(top, LeaderBoardActivity.class);
		intent.putExtra("leaderBoardId", "433");
		intent.putExtra("key", DailyChallengeActivity.joinKey("0", "20240101"));
		intent.putExtra("showInterstitial", true);
		LeaderBoardActivity screen = Robolectric.buildActivity(LeaderBoardActivity.class, intent).setup().get();
		AppStart.idle(500);
		return screen;
	}

	/**
	 * The play screen of a user who started the app for the first time that many seconds ago, and
	 * whose app data gave the interstitial settings (180 s, 120 s).
	 */
	private PlaySolitaireActivity playScreen(long secondsSinceFirstStart) {
		TopActivity top = AppStart.top(() -> {
			RETURNING_USER.run();
			app.getSharedPreferences("pref", 0).edit()
					.putLong("interstitialAdFirstSec", 180)
					.putLong("interstitialAdSec", 120)
					.commit();
			PreferenceManager.getDefaultSharedPreferences(app).edit()
					.putLong("firstRegistTime", System.currentTimeMillis() - secondsSinceFirstStart * 1000)
					.commit();
		});
		AdsAtStart.awaitSettings("interstitial");
		top.onClickStart(null);
		Intent intent = shadowOf(top).getNextStartedActivity();
		PlaySolitaireActivity play = Robolectric.buildActivity(PlaySolitaireActivity.class, intent).setup().get();
		GdxDriver gdx = new GdxDriver(play).surface(720, 1280);
		for (int i = 0; i < 50 && play.game == null; i++) gdx.run(0.1f);
		return play;
	}

	/** The game is won: its clear sequence starts. */
	private static void win(PlaySolitaireActivity play) {
		play.game.cleared = false;
		play.game.startClearSequence();
		AppStart.idle(500);
	}

	/** The interstitials the ad networks have shown. */
	private static List<String> shown() {
		List<String> shown = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd")) {
			if (item.msg.startsWith("shown")) shown.add(item.msg);
		}
		return shown;
	}
}
