package jp.co.ixvomex.solitaire.games;

import static jp.co.ixvomex.solitaire.games.Cards.assertRefused;
import static jp.co.ixvomex.solitaire.games.Cards.column;
import static jp.co.ixvomex.solitaire.games.Cards.deal;
import static jp.co.ixvomex.solitaire.games.Cards.names;
import static jp.co.ixvomex.solitaire.games.Cards.real;
import static jp.co.ixvomex.solitaire.games.Cards.realIn;
import static jp.co.ixvomex.solitaire.games.Cards.rows;
import static jp.co.ixvomex.solitaire.games.Cards.tapMoveRefuseUndo;
import static jp.co.ixvomex.solitaire.games.Cards.top;
import static jp.co.ixvomex.solitaire.games.Cards.undo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.ixvomex.solitaire.gameparts.TCard;

/** One-deck games built down in the columns, whose cards are all dealt out or dealt to the columns. */
@RunWith(RobolectricTestRunner.class)
public class BuilderFamilyTest {

	@Test
	public void simpleSimon() {
		// Each suit's high cards in one column, its low cards in runs that join them.
		GameRig rig = GameRig.start("48", deal(1, rows("S13 S12 S11 S10 S9 S8 S7 S6", "H13 H12 H11 H10 H9 H8 H7 H6",
				"C13 C12 C11 C10 C9 C8 C7 C6", "D13 D12 D11 D10 D9 D8 D7", "D1 S5 S4 S3 S2 S1", "H5 H4 H3 H2 H1",
				"C5 C4 C3 C2", "D6 D5 D4", "D3 D2", "C1")));
		CardGame game = rig.game();
		// Ten open columns of 8, 8, 8, 7, 6, 5, 4, 3, 2 and 1 cards, no stock.
		int[] sizes = {8, 8, 8, 7, 6, 5, 4, 3, 2, 1};
		for (int i = 0; i < 10; i++) {
			assertEquals(names(column(game, i)), sizes[i], real(column(game, i)));
			for (TCard card : column(game, i)) assertTrue(card.type < 0 || card.isOpen());
		}

		TCard ace = top(column(game, 9));
		rig.tap(ace);
		assertSame(ace, top(column(game, 6)));
		// An ace of spades on an ace of hearts.
		assertRefused(rig, top(column(game, 4)), top(column(game, 5)));
		undo(rig);
		assertSame(ace, top(column(game, 9)));

		// Runs of one suit move together; four full suits win.
		rig.drag(column(game, 4).get(2), top(column(game, 0)));
		rig.drag(column(game, 5).get(1), top(column(game, 1)));
		rig.drag(ace, top(column(game, 6)));
		rig.drag(column(game, 6).get(1), top(column(game, 2)));
		rig.drag(column(game, 7).get(1), top(column(game, 3)));
		rig.drag(column(game, 8).get(1), top(column(game, 3)));
		rig.drag(top(column(game, 4)), top(column(game, 3)));
		for (int i = 0; i < 4; i++) assertEquals(names(column(game, i)), 13, real(column(game, i)));
		Cards.untilCleared(rig, 10);
	}

	@Test
	public void canister() {
		// Eight open columns dealt in rows, four of seven cards and four of six, no stock; built
		// down regardless of suit.
		GameRig rig = GameRig.start("115", deal(1, rows("S13 S12 S11 S10 S9 S8 H5", "H13 H12 H11 H10 H9 H8 S6",
				"C13 C12 C11 C10 C9 C8 D9", "D13 D12 D11 D10 D8 D7 H7", "S1 S2 S3 S4 S5 S7", "H1 H2 H3 H4 H6 C7",
				"C1 C2 C3 C4 C5 C6", "D1 D2 D3 D4 D5 D6")));
		CardGame game = rig.game();
		for (int i = 0; i < 8; i++) assertEquals(names(column(game, i)), i < 4 ? 7 : 6, real(column(game, i)));

		// A nine on a seven.
		tapMoveRefuseUndo(rig);
		rig.close();

		// Every column a run down: the game finishes by itself.
		rig = GameRig.start("115", deal(1, rows("S13 H12 S11 H10 S9 H8 S7", "H13 S12 H11 S10 H9 S8 H7",
				"C13 D12 C11 D10 C9 D8 C7", "D13 C12 D11 C10 D9 C8 D7", "S6 H5 S4 H3 S2 H1", "H6 S5 H4 S3 H2 S1",
				"C6 D5 C4 D3 C2 D1", "D6 C5 D4 C3 D2 C1")));
		Cards.untilCleared(rig, 60);
		assertEquals(52, realIn(((TableauBase) rig.game()).freeCellLists));
	}

	@Test
	public void eashHaven() {
		// 93: seven columns of three, the uppermost open, built down in alternate colours; the
		// stock deals a card to each column.
		GameRig rig = GameRig.start("93", deal(1, "C13 C12 H5  C11 C10 S6  D13 D12 D9  D11 D10 H10"));
		CardGame game = rig.game();
		for (int i = 0; i < 7; i++) {
			assertEquals(names(column(game, i)), 3, real(column(game, i)));
			for (int row = 1; row <= 3; row++) assertEquals(row == 3, column(game, i).get(row).isOpen());
		}
		assertEquals(31, real(game.stockPile));

		tapMoveRefuseUndo(rig);
		rig.tap(top(game.stockPile));
		assertEquals(24, real(game.stockPile));
		assertEquals(4, real(column(game, 6)));
		rig.close();

		// The columns hold the high cards, the stock the low ones in foundation order.
		rig = GameRig.start("93", deal(1, "S13 S12 S11  H13 H12 H11  C13 C12 C11  D13 D12 D11  S10 S9 D8  H10 H9 C10  D10 D9 C9"
				+ "  S1 H1 C1 D1 S2 H2 C2 D2 S3 H3 C3 D3 S4 H4 C4 D4 S5 H5 C5 D5 S6 H6 C6 D6 S7 H7 C7 D7 S8 H8 C8"));
		game = rig.game();
		while (real(game.stockPile) > 0) rig.tap(top(game.stockPile));
		Cards.untilCleared(rig, 120);
		assertEquals(52, realIn(((TableauBase) game).freeCellLists));
	}

	@Test
	public void raglan() {
		// 65: nine open columns of one to nine cards, dealt in rows that start one column further
		// right; the last seven cards make the reserve. Built down in alternate colours.
		String columns = rows("H3", "H1 S4", "S1 S2 D4", "D1 D2 C5 H4", "D7 C6 D5 C4 D3", "D13 C12 D11 C10 D9 C8",
				"C13 D12 C11 D10 C9 D8 C7", "H13 S12 H11 S10 H9 S8 H7 S6", "S13 H12 S11 H10 S9 H8 S7 H6 S5");
		GameRig rig = GameRig.start("65", deal(1, columns));
		Raglan game = (Raglan) rig.game();
		for (int i = 0; i < 9; i++) assertEquals(names(column(game, i)), i + 1, real(column(game, i)));
		assertEquals(7, game.reserve.size());

		TCard three = top(column(game, 0));
		rig.tap(three);
		assertSame(three, top(column(game, 1)));
		// A four of diamonds on a four of hearts.
		assertRefused(rig, top(column(game, 2)), top(column(game, 3)));
		undo(rig);
		assertSame(three, top(column(game, 0)));
		rig.close();

		// The reserve holds the aces and three twos, the columns runs down: the game plays out.
		rig = GameRig.start("65", deal(1, rows("D6", "H4 S3", "H5 S4 H3", "C5 D4 C3 D2", "D7 C6 D5 C4 D3",
				"D13 C12 D11 C10 D9 C8", "C13 D12 C11 D10 C9 D8 C7", "H13 S12 H11 S10 H9 S8 H7 S6",
				"S13 H12 S11 H10 S9 H8 S7 H6 S5") + "S1 H1 C1 D1 S2 H2 C2"));
		Cards.untilCleared(rig, 90);
		assertEquals(52, realIn(((TableauBase) rig.game()).freeCellLists));
	}

	@Test
	public void australianPatience() {
		// 81: seven open columns of four, built down in suit; the stock is drawn one at a time.
		GameRig rig = GameRig.start("81", deal(1, "S13 S12 S11 H5  C13 C12 C11 H6  D13 D12 D11 S9  H13 H12 H11 D10"));
		CardGame game = rig.game();
		for (int i = 0; i < 7; i++) assertEquals(names(column(game, i)), 4, real(column(game, i)));
		assertEquals(24, real(game.stockPile) + real(game.wastePile));

		tapMoveRefuseUndo(rig);
		rig.close();

		rig = GameRig.start("81", deal(1, "S13 S12 S11 S10  H13 H12 H11 H10  C13 C12 C11 C10  D13 D12 D11 D10"
				+ "  H9 S9 S8 S7  D9 C9 H8 H7  D8 D7 C8 C7  S1 H1 C1 D1 S2 H2 C2 D2 S3 H3 C3 D3 S4 H4 C4 D4 S5 H5 C5 D5 S6 H6 C6 D6"));
		Cards.untilCleared(rig, 90);
		assertEquals(52, realIn(((TableauBase) rig.game()).freeCellLists));
	}

	@Test
	public void raglanWithTheAcesHome() {
		// 53: the aces start the foundations; the columns are dealt in rows that end one column
		// sooner each time, while more than six cards are left for the reserve.
		GameRig rig = GameRig.start("53", deal(1, ""));
		Raglan game = (Raglan) rig.game();
		int[] sizes = {7, 7, 7, 6, 5, 4, 3, 2, 1};
		for (int i = 0; i < 9; i++) assertEquals(sizes[i], real(column(game, i)));
		for (int i = 0; i < 4; i++) assertEquals(1, game.freeCellLists.get(i).get(1).no);
		// The twos, dealt last, are in the reserve: they go home on the aces.
		assertEquals(6, game.reserve.size());
		TCard two = Cards.card(game, "S2");
		rig.settle();
		if (two.getListType() == 4) rig.tap(two);
		assertEquals(1, two.getListType());
	}

	@Test
	public void australianPatienceWithTheAcesHome() {
		// 108: the aces start the foundations; six columns of four, built down regardless of suit,
		// any run moving together.
		GameRig rig = GameRig.start("108", deal(1, "S13 S12 H6 C5  C13 C12 C11 S7  D13 D12 D11 D9  H13 H12 H11 H10"));
		CardGame game = rig.game();
		for (int i = 0; i < 4; i++) assertEquals(1, ((TableauBase) game).freeCellLists.get(i).get(1).no);
		for (int i = 0; i < 6; i++) assertEquals(4, real(column(game, i)));
		TCard six = column(game, 0).get(3);
		rig.drag(six, top(column(game, 1)));
		assertEquals("S7 H6 C5", Cards.names(column(game, 1)).substring(12));
		// A nine on a five.
		assertRefused(rig, top(column(game, 2)), top(column(game, 1)));
		undo(rig);
		assertSame(six, column(game, 0).get(3));
	}
}
