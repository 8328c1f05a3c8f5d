package jp.co.ixvomex.solitaire.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.gameparts.ClearAnime;
import jp.co.ixvomex.solitaire.gameparts.DatabaseManager;
import jp.co.ixvomex.solitaire.gameparts.PlayInformation3;
import jp.co.ixvomex.solitaire.gameparts.TCard;

@RunWith(RobolectricTestRunner.class)
public class KlondikeTest {
	/**
	 * A deal that plays itself out: the stock holds the aces to sixes in foundation order, and each
	 * column holds one suit's higher cards, lowest on top, so each card drawn or turned up goes
	 * home.
	 */
	static final String SELF_PLAYING = "N1728273938373D3C3B3A2D2C2B2A291D1C1B1A19180D0C0B0A090807011121310212223203132333041424340515253506162636";

	static int realCards(ArrayList<TCard> pile) {
		int n = 0;
		for (TCard card : pile) {
			if (card.type >= 0) n++;
		}
		return n;
	}

	static AlertDialog shownDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	@Test
	public void aNewGameIsDealtAsCardActors() {
		GameRig rig = GameRig.start("0");
		Klondike game = (Klondike) rig.game();

		assertEquals(7, game.tableauLists.size());
		int inPlay = 0;
		for (int col = 0; col < 7; col++) {
			ArrayList<TCard> column = game.tableauLists.get(col);
			// A base card, then col + 1 cards of which only the top one is face up.
			assertEquals(col + 2, column.size());
			for (int i = 1; i < column.size(); i++) {
				assertEquals(i == column.size() - 1, column.get(i).isOpen());
			}
			inPlay += col + 1;
		}
		for (ArrayList<TCard> foundation : game.freeCellLists) inPlay += realCards(foundation);
		inPlay += realCards(game.stockPile) + realCards(game.wastePile);
		assertEquals(52, inPlay);
		for (TCard card : game.allCards) {
			assertSame(rig.activity.game.getView().stage, card.getStage());
			assertTrue(card.isVisible());
		}
	}

	@Test
	public void aWinningDealIsPlayedHomeAndTheResultRecorded() {
		long coins = -1;
		GameRig rig = GameRig.start("0", SELF_PLAYING);
		coins = GameUser.getInstance().ocoin;
		PlayInformation3.PlayInfoItem info = PlayInformation3.getPlayInfoMap().get("0");
		int clearsBefore = info == null ? 0 : info.countClear;
		int stampsBefore = DatabaseManager.getInstance().getClearedCount(DatabaseManager.getTodayDate());
		Klondike game = (Klondike) rig.game();

		// The cards go home by themselves until only columns of open cards are left, then the game
		// offers to finish.
		boolean animated = false;
		String finish = rig.activity.getString(R.string.confirm_auto_finish);
		for (int i = 0; i < 600 && !game.cleared; i++) {
			rig.run(0.1f);
			AlertDialog dialog = shownDialog();
			if (dialog != null && finish.equals(org.robolectric.Shadows.shadowOf(dialog).getMessage().toString())) {
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			}
		}
		assertTrue(game.cleared);
		for (ArrayList<TCard> foundation : game.freeCellLists) assertEquals(13, realCards(foundation));
		for (int i = 0; i < 300 && ClearAnime.running; i++) {
			animated = true;
			rig.run(0.1f);
		}
		rig.run(2);

		assertTrue(animated);
		assertEquals(coins + GameUser.getCardLimit("0"), GameUser.getInstance().ocoin);
		assertEquals(clearsBefore + 1, PlayInformation3.getPlayInfoMap().get("0").countClear);
		assertFalse(PlayInformation3.getPlayInfoMap().get("0").getHiscores().isEmpty());
		assertEquals(stampsBefore + 1, DatabaseManager.getInstance().getClearedCount(DatabaseManager.getTodayDate()));
		PlayInformation3.RecentItem recent = PlayInformation3.getRecentItems().get(PlayInformation3.getRecentItems().size() - 1);
		assertTrue(recent.cleared);
		assertEquals(SELF_PLAYING, recent.deal);
		// The result popup shows the clear time.
		TextView score = null;
		for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(R.id.clear_score) != null) score = dialog.findViewById(R.id.clear_score);
		}
		assertNotNull(score);
		assertTrue(score.getText().toString().matches(".*\\d+:\\d\\d.*"));
	}
}
