package jp.co.ixvomex.solitaire.games;

import static jp.co.ixvomex.solitaire.games.Cards.real;
import static jp.co.ixvomex.solitaire.games.Cards.top;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import host.server.AppServers;
import jp.co.ixvomex.awapi.ServerReplies;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.gameparts.ClearAnime;
import jp.co.ixvomex.solitaire.gameparts.DatabaseManager;
import jp.co.ixvomex.solitaire.gameparts.PlayInformation3;
import jp.co.ixvomex.solitaire.gameparts.TCard;
import jp.co.ixvomex.solitaire.manager.SendGame;
import jp.co.ixvomex.solitaire.manager.SendGameTest;

@RunWith(RobolectricTestRunner.class)
public class KlondikeTest {
	/**
	 * A deal that plays itself out: the stock holds the aces to sixes in foundation order, and each
	 * column holds one suit's higher cards, lowest on top, so each card drawn or turned up goes
	 * home.
	 */
	static final String SELF_PLAYING = "N1728273938373D3C3B3A2D2C2B2A291D1C1B1A19180D0C0B0A090807011121310212223203132333041424340515253506162636";

	/**
	 * Columns topped by Q♥, K♠, J♠, 2♣, 4♦, 10♦ and 5♥ over face-down cards; the aces are the last
	 * cards of the stock, so nothing goes home by itself.
	 */
	static final String MOVES = "N1C250D26270B28292A222B2C2D333435363738393A3B3C3D12131415161718191A1B1D02030405060708090A0C23243201112131";
	/**
	 * The stock's aces to sixes go home by themselves, and the columns are topped by black cards
	 * from eight up: then no move is left.
	 */
	static final String STUCK = "N0D070C17180B191A1B0A1C1D272809292A2B2C370838393A3B3C3D2D011121310212223203132333041424340515253506162636";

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
		for (ArrayList<TCard> foundation : game.freeCellLists) inPlay += real(foundation);
		inPlay += real(game.stockPile) + real(game.wastePile);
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
		for (ArrayList<TCard> foundation : game.freeCellLists) assertEquals(13, real(foundation));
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
		// The result popup shows the clear time; closing it opens the game menu.
		AlertDialog result = null;
		for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(R.id.clear_score) != null) result = (AlertDialog) dialog;
		}
		assertNotNull(result);
		TextView score = result.findViewById(R.id.clear_score);
		assertTrue(score.getText().toString().matches(".*\\d+:\\d\\d.*"));
		result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		rig.run(1);
		assertEquals(android.view.View.VISIBLE, rig.activity.findViewById(R.id.game_menu_layer).getVisibility());
	}

	@Test
	public void aClearedDealReachesTheWinningDealsServerWhenTheNextDealStarts() {
		AppServers.start();
		GameRig rig = GameRig.start("0", SELF_PLAYING);
		// The cleared-deal queue, as the app's first screen loads it.
		SendGame.loadClearedList();
		Cards.untilCleared(rig);
		for (int i = 0; i < 300 && ClearAnime.running; i++) rig.run(0.1f);

		rig.activity.findViewById(R.id.button_new_game).performClick();
		ServerReplies.await(() -> SendGameTest.serverDeals("0").contains(SELF_PLAYING));
	}

	@Test
	public void aTapMovesTheCardWhereTheRulesAllowAndUndoTakesItBack() {
		GameRig rig = GameRig.start("0", MOVES);
		Klondike game = (Klondike) rig.game();
		TCard queen = top(game.tableauLists.get(0));
		TCard king = top(game.tableauLists.get(1));
		assertEquals(12, queen.no);

		rig.tap(queen);

		assertSame(queen, top(game.tableauLists.get(1)));
		assertEquals(1, game.tableauLists.get(0).size());
		assertEquals(king.getX(), queen.getX(), 0.5f);
		assertTrue(queen.getY() < king.getY());

		rig.activity.onClickUndo(null);
		rig.settle();

		assertSame(queen, top(game.tableauLists.get(0)));
		assertSame(king, top(game.tableauLists.get(1)));
	}

	@Test
	public void aDragMovesTheCardWhereTheRulesAllowAndAnIllegalDropIsRefused() {
		GameRig rig = GameRig.start("0", MOVES);
		Klondike game = (Klondike) rig.game();
		TCard queen = top(game.tableauLists.get(0));
		TCard jack = top(game.tableauLists.get(2));
		TCard under = game.tableauLists.get(2).get(2);

		rig.drag(jack, queen);

		assertSame(jack, top(game.tableauLists.get(0)));
		assertSame(under, top(game.tableauLists.get(2)));
		assertTrue(under.isOpen());

		// A two on a five of the same colour: the card goes back.
		TCard two = top(game.tableauLists.get(3));
		float x = two.getX(), y = two.getY();
		rig.drag(two, top(game.tableauLists.get(6)));

		assertSame(two, top(game.tableauLists.get(3)));
		assertEquals(x, two.getX(), 0.5f);
		assertEquals(y, two.getY(), 0.5f);
	}

	@Test
	public void theStockIsDrawnOneByOneAndRedealt() {
		GameRig rig = GameRig.start("0", MOVES);
		Klondike game = (Klondike) rig.game();
		int cards = real(game.stockPile) + real(game.wastePile);
		TCard first = game.wastePile.get(0);

		TCard next = top(game.stockPile);
		rig.tap(next);
		assertSame(next, top(game.wastePile));
		assertTrue(next.isOpen());

		while (real(game.stockPile) > 0) rig.tap(top(game.stockPile));
		// The aces drawn last went home, and the two of diamonds after them.
		assertEquals(cards - 5, real(game.wastePile));

		rig.tap(game.stockPile.get(0));

		// The waste went back to the stock face down, and its first card was drawn again.
		assertEquals(cards - 5, real(game.stockPile) + real(game.wastePile));
		assertEquals(1, real(game.wastePile));
		assertSame(first, top(game.wastePile));
		assertFalse(top(game.stockPile).isOpen());
	}

	@Test
	public void undoAfterCardsWentHomeAsTheDealOpenedRestoresPositionsTheGameHad() {
		// The ace of spades, then the ace of hearts and the two of hearts under it go home by
		// themselves; then the jack of spades is moved.
		GameRig rig = GameRig.start("0", Cards.deal(1, "S1  C5 H12  C6 C7 S11  D5 D2 H2 H1"));
		Klondike game = (Klondike) rig.game();
		rig.settle();
		String opened = Cards.piles(game);
		assertEquals("D5 D2", Cards.names(game.tableauLists.get(3)));
		rig.tap(Cards.card(game, "S11"));

		Cards.undo(rig);
		assertEquals(opened, Cards.piles(game));
		for (int i = 0; i < 3; i++) Cards.undo(rig);
		ArrayList<TCard> column = game.tableauLists.get(3);
		assertEquals("D5 D2 H2 H1", Cards.names(column));
		for (int i = 1; i < column.size(); i++) assertEquals(i == column.size() - 1, column.get(i).isOpen());
		assertEquals("S1", Cards.names(game.tableauLists.get(0)));
	}

	@Test
	public void aHintShowsAMovableCard() {
		GameRig rig = GameRig.start("0", MOVES);
		Klondike game = (Klondike) rig.game();
		TCard queen = top(game.tableauLists.get(0));
		rig.settle();

		rig.activity.onClickHint(null);
		rig.run(0.3f);

		assertTrue(queen.isHighlight());
		rig.settle();
		assertFalse(queen.isHighlight());
	}

	@Test
	public void aDealWithNoMoveLeftIsToldSo() {
		GameRig rig = GameRig.start("0", STUCK);
		Klondike game = (Klondike) rig.game();
		for (int i = 0; i < 300 && real(game.stockPile) + real(game.wastePile) > 0; i++) rig.run(0.1f);
		rig.settle();

		assertTrue(ShadowToast.showedToast(rig.activity.getString(R.string.dialog_game_no_card)));
		assertFalse(game.cleared);
	}

	@Test
	public void withTheSpecialScoringAGameStartsInDebtAndEachCardHomePays() {
		GameRig rig = GameRig.start("119", SELF_PLAYING);
		Klondike game = (Klondike) rig.game();
		assertEquals(-52, game.scoreBoard.getOverrideValue());

		rig.run(3);

		int home = 0;
		for (ArrayList<TCard> foundation : game.freeCellLists) home += real(foundation);
		assertTrue(home > 0);
		assertEquals(-52 + 5 * home, game.scoreBoard.getOverrideValue());
	}
}
