/*
 * Robolectric tests of the high-score screen in its one-game and total modes. Play records and
 * coins are set up after the activity is created but before it starts. The open helper then drives
 * start, postCreate, resume and visible and idles the looper, so the screen shows that data. The
 * tests read the screen's text views and press its reset, rank-browsing and game-list controls.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.gameparts.PlayInformation3;

@RunWith(RobolectricTestRunner.class)
public class HiScoreActivityTest {
	/**
	 * Builds and creates the activity, then hands it to the other open for the rest of the
	 * lifecycle.
	 */
	private HiScoreActivity open(Intent intent) {
		return open(Robolectric.buildActivity(HiScoreActivity.class, intent).create());
	}

	/**
	 * The controller must already be created; the later lifecycle steps run in order, then idling
	 * lets posted UI work finish.
	 */
	private HiScoreActivity open(ActivityController<HiScoreActivity> controller) {
		HiScoreActivity activity = controller.start().postCreate(null).resume().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String text(HiScoreActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsOneGamesScoresAndResetWipesThem() {
		// As the game select screen opens it for one game.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HiScoreActivity.class);
		intent.putExtra("noPlay", true);
		intent.putExtra("gameId", "3");
		// Created before the plays are recorded, so the figures asserted below must be read from
		// start onward.
		ActivityController<HiScoreActivity> controller = Robolectric.buildActivity(HiScoreActivity.class, intent).create();
		// Two clears and one loss of game 3, as the game records them.
		PlayInformation3.recordPlay("3", 125, 0, true, 80, 0);
		PlayInformation3.recordPlay("3", 95, 0, true, 70, 12);
		PlayInformation3.recordPlay("3", 300, 0, false, 0, 0);
		HiScoreActivity activity = open(controller);

		// Three plays and two clears: 2/3 is 66.7% but shows as 66, so the rate is truncated. The
		// cleared times 125 and 95 average 110 seconds, shown as 1:50, and the best row shows 95
		// seconds as 1:35.
		assertEquals("3", text(activity, R.id.allPlayCountText));
		assertEquals("2 (66%)", text(activity, R.id.allClearCountText));
		assertEquals("1:50", text(activity, R.id.overallBottomText));
		assertEquals("0", text(activity, R.id.leftSideText));
		assertEquals("2", text(activity, R.id.rightSideText));
		View bestRow = activity.findViewById(R.id.score_row1);
		// The best time is the second child of the first score row.
		assertEquals("1:35", ((TextView) ((android.view.ViewGroup) bestRow).getChildAt(1)).getText().toString());

		// Reset asks for confirmation first, answered through the latest dialog's positive button.
		activity.onClickReset(null);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The game's entry leaves the map entirely, and with zero plays the clear rate reads 0
		// (0%).
		assertFalse(PlayInformation3.getPlayInfoMap().containsKey("3"));
		assertEquals("0", text(activity, R.id.allPlayCountText));
		assertEquals("0 (0%)", text(activity, R.id.allClearCountText));
	}

	@Test
	public void totalShowsTheRankFromLifetimeCoinsAndTheButtonsBrowseLowerRanks() {
		// As the top screen's rank gauge opens it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HiScoreActivity.class);
		intent.putExtra("total", true);
		ActivityController<HiScoreActivity> controller = Robolectric.buildActivity(HiScoreActivity.class, intent).create();
		// Coins are added between create and start, raising the total the rank is taken from.
		GameUser.getInstance().addCoins(5000, "test");
		HiScoreActivity activity = open(controller);

		Constant.RankItem own = GameUser.getInstance().getCurrentRank();
		// An index of at least 1 guarantees a lower rank for the previous button to show.
		assertTrue(own.index >= 1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.gameCommondPanel).getVisibility());
		assertEquals(String.valueOf(GameUser.getInstance().acoin), text(activity, R.id.gold_count));
		assertEquals(rankTitle(activity, own), text(activity, R.id.rankTitle));
		// Next is off at the user's own rank, so ranks above it cannot be browsed.
		assertFalse(activity.findViewById(R.id.nextButton).isEnabled());

		activity.findViewById(R.id.prevButton).performClick();
		// Previous shows rankItems[index - 1] and enables next; next then brings back the own rank
		// and disables itself again.
		assertEquals(rankTitle(activity, Constant.rankItems[own.index - 1]), text(activity, R.id.rankTitle));
		assertTrue(activity.findViewById(R.id.nextButton).isEnabled());

		activity.findViewById(R.id.nextButton).performClick();
		assertEquals(rankTitle(activity, own), text(activity, R.id.rankTitle));
		assertFalse(activity.findViewById(R.id.nextButton).isEnabled());
	}

	/**
	 * A titleRes of 0 means the rank has no title part, so only its subtitle is shown.
	 */
	private static String rankTitle(HiScoreActivity activity, Constant.RankItem rank) {
		return (rank.titleRes == 0 ? "" : activity.getString(rank.titleRes)) + activity.getString(rank.subtitleRes);
	}

	@Test
	public void theGameListPopupSwitchesTheGameShown() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HiScoreActivity.class);
		intent.putExtra("total", true);
		HiScoreActivity activity = open(intent);

		((View) activity.findViewById(R.id.gameTitleText).getParent()).performClick();
		View panel = activity.findViewById(R.id.gameListPanel);
		assertEquals(View.VISIBLE, panel.getVisibility());
		ListView list = activity.findViewById(R.id.gameList);
		// populateItems lays out the list's rows so performItemClick has a view at position 1.
		shadowOf(list).populateItems();
		assertTrue(shadowOf(list).performItemClick(1));
		shadowOf(Looper.getMainLooper()).idle();

		// Choosing a game hides the panel and shows allCommonContainer.
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.allCommonContainer).getVisibility());
	}
}
