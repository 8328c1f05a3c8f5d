/*
 * Runs the play screen under Robolectric through GameRig. A test either starts game "0" with the
 * fixed MOVES deal or launches the screen from an intent it builds. The tests cover the clock
 * label, saving and resuming, the demo replay, the game menu, the debug dialogs and the
 * achievements sign-in. layout() reduces a game to a sorted map of card positions and face state,
 * so a resumed or continued game can be compared with the one played. Other screens (splash, deal
 * info, sign-in) are built directly, and their intents or results are handed back to the play
 * activity.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.gameparts.ClearAnime;
import jp.co.ixvomex.solitaire.gameparts.DailyChallengeManager;
import jp.co.ixvomex.solitaire.gameparts.PlayInformation3;
import jp.co.ixvomex.solitaire.gameparts.TCard;
import jp.co.ixvomex.solitaire.games.CardGame;
import jp.co.ixvomex.solitaire.games.GameRig;

@RunWith(RobolectricTestRunner.class)
public class PlaySolitaireActivityTest {
	/** Klondike columns topped by Q♥ and K♠ first, with the aces last in the stock (see KlondikeTest). */
	static final String MOVES = "N1C250D26270B28292A222B2C2D333435363738393A3B3C3D12131415161718191A1B1D02030405060708090A0C23243201112131";

	/** Where each card is shown and whether face up, by suit and rank. */
	static java.util.TreeMap<String, String> layout(CardGame game) {
		// A TreeMap keyed "type/no" gives a stable order for comparing two games. Positions are
		// rounded so tiny float differences do not matter, giving values such as "120,340 up".
		// Cards with a negative type are skipped.
		java.util.TreeMap<String, String> out = new java.util.TreeMap<>();
		for (TCard card : game.allCards) {
			if (card.type < 0) continue;
			out.put(card.type + "/" + card.no, Math.round(card.getX()) + "," + Math.round(card.getY()) + (card.isOpen() ? " up" : " down"));
		}
		return out;
	}

	static TCard find(CardGame game, int type, int no) {
		// Returns the first card whose type and no match, or null when none does. Tests use (1,
		// 12) as the queen to move.
		for (TCard card : game.allCards) {
			if (card.type == type && card.no == no) return card;
		}
		return null;
	}

	@Test
	public void theClockShowsThePlayTime() throws Exception {
		GameRig rig = GameRig.start("0", MOVES);
		TextView clock = rig.activity.findViewById(R.id.score_value);
		// The game's clock ticks on its own timer thread, by the real clock.
		Thread.sleep(1300);
		// Steps the game by a tenth of a second so the label picks up the time counted meanwhile.
		rig.run(0.1f);

		String[] shown = clock.getText().toString().split(":");
		assertEquals(2, shown.length);
		// The label must read mm:ss, and after 1.3 s of real time minutes*60+seconds is at least
		// 1. For example, "00:01" gives 1.
		assertTrue(clock.getText().toString(), Integer.parseInt(shown[0]) * 60 + Integer.parseInt(shown[1]) >= 1);
	}

	@Test
	public void withTheTimeOfDayOptionTheClockShowsTheTime() throws Exception {
		// Score type "1" switches the label from play time to the time of day.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("options_score_type", "1").commit();
		GameRig rig = GameRig.start("0", MOVES);
		TextView clock = rig.activity.findViewById(R.id.score_value);
		// Reading the time both before and after the wait allows for the minute changing during
		// the sleep.
		String before = timeOfDay();
		Thread.sleep(1300);
		rig.run(0.1f);
		String after = timeOfDay();

		String shown = clock.getText().toString();
		assertTrue(shown, shown.equals(before) || shown.equals(after));
	}

	static String timeOfDay() {
		java.util.Calendar now = java.util.Calendar.getInstance();
		// %02d pads each field and Locale.US keeps ASCII digits, so 9:05 becomes "09:05".
		return String.format(java.util.Locale.US, "%02d:%02d", now.get(java.util.Calendar.HOUR_OF_DAY), now.get(java.util.Calendar.MINUTE));
	}

	@Test
	public void aPausedGameIsSavedAndTheNextLaunchResumesIt() {
		GameRig rig = GameRig.start("0", MOVES);
		CardGame game = rig.game();
		TCard queen = find(game, 1, 12);
		float x = queen.getX(), y = queen.getY();
		rig.tap(queen);
		assertTrue(queen.getX() != x || queen.getY() != y);
		java.util.TreeMap<String, String> played = layout(game);

		// Pause and then stop inside the rig's lifecycle write the saved game to playingInfoS.
		rig.gdx.lifecycle(() -> rig.controller.pause().stop());
		assertTrue(new File(rig.activity.getFilesDir(), "playingInfoS").exists());

		// The next start of the app, not its first one (which drops any saved game): the splash
		// screen finds the saved game and opens the play screen.
		boolean first = GameUser.getInstance().firstLaunch;
		// The flag is forced off for the splash screen and restored in finally, so a failure here
		// cannot leave it changed for other tests.
		GameUser.getInstance().firstLaunch = false;
		Intent next = null;
		try {
			Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			// Advances main-looper time up to 50 times by 100 ms, 5 s in all, until the splash
			// screen starts its next activity.
			for (int i = 0; i < 50 && next == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				next = shadowOf(splash).getNextStartedActivity();
			}
		} finally {
			GameUser.getInstance().firstLaunch = first;
		}
		assertNotNull(next);
		assertEquals(PlaySolitaireActivity.class.getName(), next.getComponent().getClassName());
		GameRig resumed = GameRig.launch(null, next);
		resumed.settle();

		// The resumed game is a new object, but each card has the same place and face. The queen
		// is attached to a stage again.
		assertNotSame(game, resumed.game());
		assertEquals(played, layout(resumed.game()));
		assertTrue(find(resumed.game(), 1, 12).getStage() != null);
	}

	@Test
	public void backToTopKeepsTheGameAndContinuingResumesIt() {
		GameRig rig = GameRig.start("0", MOVES);
		CardGame game = rig.game();
		rig.tap(find(game, 1, 12));
		java.util.TreeMap<String, String> played = layout(game);

		rig.activity.findViewById(R.id.button_menu).performClick();
		rig.activity.findViewById(R.id.button_top).performClick();
		assertEquals(TopActivity.class.getName(), shadowOf(rig.activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(rig.activity.isFinishing());
		// Leaving through the menu writes playingInfo, not the playingInfoS written by a pause.
		assertTrue(new File(rig.activity.getFilesDir(), "playingInfo").exists());

		// "Continue" on the top screen starts the current game without deleting the kept one.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaySolitaireActivity.class);
		intent.putExtra("gameId", "0");
		intent.putExtra("newGame", true);
		GameRig continued = GameRig.launch(null, intent);
		continued.settle();

		assertEquals(played, layout(continued.game()));
	}

	/** Plays on until the game is cleared (two minutes of game time at most). */
	static void playToTheEnd(GameRig rig) {
		// 1200 steps of 0.1 s give two minutes at most. The assert after the loop fails if the
		// game is still not cleared.
		for (int i = 0; i < 1200 && !rig.game().cleared; i++) rig.run(0.1f);
		assertTrue(rig.game().cleared);
	}

	@Test
	public void aDemoReplaysTheRecordedPlayToTheEndAndRecordsNothing() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaySolitaireActivity.class);
		intent.putExtra("gameId", "0");
		intent.putExtra("autoPlay", true);
		intent.putExtra("demoPlay", true);
		GameRig rig = GameRig.launch("0", intent);
		long coins = GameUser.getInstance().ocoin;
		PlayInformation3.PlayInfoItem info = PlayInformation3.getPlayInfoMap().get("0");
		// Game "0" may have no record yet, which counts as zero plays.
		int plays = info == null ? 0 : info.countPlay;
		assertTrue(rig.game().autoPlay);
		// The replay's speed buttons: the second one steps every 300 ms instead of 800.
		android.view.ViewGroup speed = rig.activity.findViewById(R.id.status_layout);
		assertEquals(View.VISIBLE, speed.getVisibility());
		speed.getChildAt(2).performClick();
		assertEquals(300, rig.game().animDelayMs);
		playToTheEnd(rig);
		// Five more seconds after the clear give any end-of-game reward or count time to happen,
		// so the asserts below show the demo recorded nothing.
		rig.run(5);

		assertEquals(coins, GameUser.getInstance().ocoin);
		info = PlayInformation3.getPlayInfoMap().get("0");
		assertEquals(plays, info == null ? 0 : info.countPlay);
	}

	@Test
	public void autoPlayOnTheDealInfoScreenReplaysTheDemo() {
		GameRig rig = GameRig.start("0", MOVES);
		rig.activity.findViewById(R.id.button_deal_info).performClick();
		ShadowActivity.IntentForResult info = shadowOf(rig.activity).getNextStartedActivityForResult();
		assertEquals(DealInfoActivity.class.getName(), info.intent.getComponent().getClassName());

		// The deal info screen comes over the game and its Auto play button answers 1.
		rig.gdx.lifecycle(() -> rig.controller.pause().stop());
		DealInfoActivity dealInfo = Robolectric.buildActivity(DealInfoActivity.class, info.intent).setup().get();
		dealInfo.findViewById(R.id.button_auto_play).performClick();
		assertEquals(1, shadowOf(dealInfo).getResultCode());
		assertTrue(dealInfo.isFinishing());
		// Restart, then the result, then resume, following Android's order of delivering a result
		// before onResume.
		rig.controller.restart();
		shadowOf(rig.activity).receiveResult(info.intent, 1, null);
		rig.controller.resume();
		rig.untilDealt();

		assertTrue(rig.game().autoPlay);
		assertTrue(rig.game().demoMode);
	}

	@Test
	public void theGameMenuDealsANewGameOrTheSameDealAgain() {
		GameRig rig = GameRig.start("0", MOVES);
		CardGame first = rig.game();
		// The recent deals hold the deal as its move string, so the first deal matches MOVES.
		assertEquals(MOVES, lastDeal());
		rig.activity.findViewById(R.id.button_menu).performClick();
		View menu = rig.activity.findViewById(R.id.game_menu_layer);
		assertEquals(View.VISIBLE, menu.getVisibility());

		// Retry deals a new game object with the same deal and hides the menu. New game deals
		// something other than MOVES.
		rig.activity.findViewById(R.id.button_retry).performClick();
		rig.untilDealt();
		CardGame again = rig.game();
		assertNotSame(first, again);
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals(MOVES, lastDeal());

		rig.activity.findViewById(R.id.button_menu).performClick();
		rig.activity.findViewById(R.id.button_new_game).performClick();
		rig.untilDealt();
		assertNotSame(again, rig.game());
		assertFalse(MOVES.equals(lastDeal()));

	}

	/** The deal last dealt, as the game records it among the recent deals. */
	static String lastDeal() {
		// Takes the newest entry, and throws if no deal has been recorded.
		ArrayList<PlayInformation3.RecentItem> recent = PlayInformation3.getRecentItems();
		return recent.get(recent.size() - 1).deal;
	}

	@Test
	public void theDebugDialogsAddCoinsSetTheClearCountMarkChallengeDaysAndPickTheClearAnimation() {
		GameRig rig = GameRig.start("0", MOVES);
		long coins = GameUser.getInstance().ocoin;

		debugEntry(rig, 0, "100");
		assertEquals(coins + 100, GameUser.getInstance().ocoin);
		// Adding coins also opens the totals screen, flagged with the "total" extra.
		Intent totals = shadowOf(rig.activity).getNextStartedActivity();
		assertEquals(HiScoreActivity.class.getName(), totals.getComponent().getClassName());
		assertTrue(totals.getBooleanExtra("total", false));

		debugEntry(rig, 1, "7");
		assertEquals(7, PlayInformation3.getPlayInfoMap().get("0").countClear);

		String month = new java.text.SimpleDateFormat("yyyyMM", java.util.Locale.US).format(new java.util.Date());
		// Entry 2 takes "yyyyMM,days", here the current month and 2. Days 01 and 02 are then
		// already recorded, so marking them again returns false.
		debugEntry(rig, 2, month + ",2");
		// Days already recorded are not marked again.
		assertFalse(DailyChallengeManager.getInstance().markCleared("0", month + "01"));
		assertFalse(DailyChallengeManager.getInstance().markCleared("0", month + "02"));

		debugEntry(rig, 3, "5");
		assertEquals(5, ClearAnime.debugAnimeType);
		// The static is reset so later tests do not inherit animation type 5.
		ClearAnime.debugAnimeType = 0;
	}

	/** Picks an entry of the debug menu, types the value into its dialog and presses OK. */
	static void debugEntry(GameRig rig, int which, String value) {
		rig.activity.onClickDebug(null);
		// Opening the debug menu shows a list dialog, and picking an entry opens a second dialog
		// whose view is an EditText.
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(list).clickOnItem(which);
		AlertDialog entry = ShadowAlertDialog.getLatestAlertDialog();
		EditText text = (EditText) shadowOf(entry).getView();
		text.setText(value);
		entry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the OK handler posted before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theAchievementsOpenOncePlayGamesIsSignedIn() throws Exception {
		GameRig rig = GameRig.start("0", MOVES);
		rig.activity.findViewById(R.id.button_achievements).performClick();
		ShadowActivity.IntentForResult next = shadowOf(rig.activity).getNextStartedActivityForResult();
		// Request code 5001 means the achievements screen opened straight away. Otherwise the
		// activity named in the intent is built, its own setup sets RESULT_OK, and that result is
		// handed back so the button's flow continues.
		if (next.requestCode != 5001) {
			// Not signed in yet: the sign-in screen signs the local account in.
			Activity signIn = Robolectric.buildActivity(Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent).setup().get();
			assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
			shadowOf(rig.activity).receiveResult(next.intent, Activity.RESULT_OK, null);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(rig.activity).getNextStartedActivityForResult();
		}
		assertTrue(rig.activity.isSignedIn());
		assertEquals(5001, next.requestCode);
		// Once signed in, the request goes to the Play Games achievements activity.
		assertEquals("com.google.android.gms.games.AchievementsActivity", next.intent.getComponent().getClassName());
	}
}
