package jp.co.ixvomex.solitaire.games;

import static jp.co.ixvomex.solitaire.games.Cards.assertRefused;
import static jp.co.ixvomex.solitaire.games.Cards.column;
import static jp.co.ixvomex.solitaire.games.Cards.deal;
import static jp.co.ixvomex.solitaire.games.Cards.names;
import static jp.co.ixvomex.solitaire.games.Cards.real;
import static jp.co.ixvomex.solitaire.games.Cards.realIn;
import static jp.co.ixvomex.solitaire.games.Cards.tapMoveRefuseUndo;
import static jp.co.ixvomex.solitaire.games.Cards.top;
import static jp.co.ixvomex.solitaire.games.Cards.undo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.gameparts.TCard;

/** Games built down in the columns and up on the foundations, with a stock. */
@RunWith(RobolectricTestRunner.class)
public class ThievesFamilyTest {

	/**
	 * A win deal of two decks for ten columns of four: each suit's low cards top the columns, ace
	 * uppermost, and the stock holds the rest in foundation order, so the game plays itself out.
	 */
	static String tenColumnsOfFour() {
		StringBuilder win = new StringBuilder();
		for (int copy = 0; copy < 2; copy++) {
			for (String suit : new String[] {"S", "H", "C", "D"}) win.append(suit + "4 " + suit + "3 " + suit + "2 " + suit + "1 ");
		}
		win.append("S8 S7 S6 S5 H8 H7 H6 H5 ");
		for (int no = 5; no <= 13; no++) {
			for (String suit : new String[] {"S", "H", "C", "D"}) {
				win.append(suit + no + " ");
				if (no > 8 || suit.equals("C") || suit.equals("D")) win.append(suit + no + " ");
			}
		}
		return win.toString();
	}

	@Test
	public void fortyThieves() {
		GameRig rig = GameRig.start("66", deal(2, "S13 S12 S11 H5  C13 C12 C11 H6  D13 D12 D11 S9  H13 H12 H11 D10"));
		CardGame game = rig.game();
		// Ten columns of four open cards; the rest is the stock, whose first card is drawn.
		for (int i = 0; i < 10; i++) {
			assertEquals(names(column(game, i)), 4, real(column(game, i)));
			assertTrue(top(column(game, i)).isOpen());
		}
		assertEquals(63, real(game.stockPile));
		assertEquals(1, real(game.wastePile));

		// A nine of spades on a ten of diamonds: not the same suit.
		tapMoveRefuseUndo(rig);
		rig.close();

		rig = GameRig.start("66", deal(2, tenColumnsOfFour()));
		Cards.untilCleared(rig, 120);
		assertEquals(104, realIn(((TableauBase) rig.game()).freeCellLists));
	}

	/** A win deal of one deck: each suit's runs of three, ace uppermost, then the kings. */
	static String runsOfThree() {
		StringBuilder win = new StringBuilder();
		for (String suit : new String[] {"S", "H", "C", "D"}) {
			for (int no = 3; no <= 12; no += 3) win.append(suit + no + " " + suit + (no - 1) + " " + suit + (no - 2) + " ");
		}
		return win + "H13 S13 D13 C13";
	}

	@Test
	public void indian() {
		// 39: one deck in eighteen columns of three open cards (the seventeenth of two), no stock.
		GameRig rig = GameRig.start("39", deal(1, "S13 S12 H5  C13 C12 H6  D13 D12 S9  H13 H12 D10  S1 S11 S10  H1 H11 H10"
				+ "  C1 C11 C10  D1 D11 D9  S2 S8 S7  H2 H9 H8  C2 C9 C8  D2 D8 D6  S3 S6 S5  H3 H7 C7  C3 C6 C5  D3 D7 D5  S4 D4  H4 C4"));
		CardGame game = rig.game();
		assertEquals(18, ((TableauBase) game).tableauLists.size());
		for (int i = 0; i < 18; i++) assertEquals(names(column(game, i)), i >= 16 ? 2 : 3, real(column(game, i)));
		assertEquals(0, real(game.stockPile));

		tapMoveRefuseUndo(rig);
		rig.close();

		rig = GameRig.start("39", deal(1, runsOfThree()));
		Cards.untilCleared(rig, 60);
		assertEquals(52, realIn(((TableauBase) rig.game()).freeCellLists));
	}

	@Test
	public void indianWithKingsInTheFoundations() {
		// 99: the kings start the foundations, which build down; twelve columns of four, built
		// down or up in alternate colours.
		GameRig rig = GameRig.start("99", deal(1, "S10 S9 S8 H5  C10 C9 C8 S6  D10 D9 D8 D7  H10 H9 H8 S12"));
		CardGame game = rig.game();
		TableauBase tableau = (TableauBase) game;
		assertEquals(12, tableau.tableauLists.size());
		for (int i = 0; i < 12; i++) assertEquals(4, real(column(game, i)));
		rig.settle();
		// The queen of spades went home on its king by itself.
		String homes = "";
		for (ArrayList<TCard> home : tableau.freeCellLists) homes += names(home) + ";";
		assertTrue(homes, homes.contains("S13 S12;"));
		TCard five = top(column(game, 0));
		rig.tap(five);
		assertSame(five, top(column(game, 1)));
		// A seven of diamonds on a five of hearts: two ranks apart, one colour.
		assertRefused(rig, top(column(game, 2)), five);
		undo(rig);
		assertSame(five, top(column(game, 0)));
	}

	/** The eight cards of one rank in two decks. */
	static String rank(int no) {
		return "S" + no + " H" + no + " C" + no + " D" + no + " S" + no + " H" + no + " C" + no + " D" + no + " ";
	}

	@Test
	public void carlton() {
		GameRig rig = GameRig.start("47", deal(2, "H5  C13 S6  C12 C11 D9  D13 D12 D11 H10"));
		CardGame game = rig.game();
		// Eight open columns of one to eight cards; the rest is the stock.
		for (int i = 0; i < 8; i++) assertEquals(names(column(game, i)), i + 1, real(column(game, i)));
		assertEquals(68, real(game.stockPile));

		// A nine of diamonds on a ten of hearts: one colour.
		tapMoveRefuseUndo(rig);
		// The stock deals one card to each column.
		rig.tap(top(game.stockPile));
		assertEquals(60, real(game.stockPile));
		assertEquals(2, real(column(game, 0)));
		rig.close();

		// The columns hold the high cards, lowest uppermost; each deal from the stock is one rank
		// of all eight suits, from the aces up, and goes home.
		String columns = "S9  H10 H9  C10 C10 C9  D11 D10 D10 D9  D13 D13 D12 D12 D11  C13 C13 C12 C12 C11 C11"
				+ "  H13 H13 H12 H12 H11 H11 H10  S13 S13 S12 S12 S11 S11 S10 S10 ";
		StringBuilder stock = new StringBuilder();
		for (int no = 1; no <= 8; no++) stock.append(rank(no));
		rig = GameRig.start("47", deal(2, columns + stock + "S9 H9 C9 D9"));
		game = rig.game();
		while (real(game.stockPile) > 0) rig.tap(top(game.stockPile));
		Cards.untilCleared(rig, 120);
		assertEquals(104, realIn(((TableauBase) game).freeCellLists));
	}

	@Test
	public void interchange() {
		GameRig rig = GameRig.start("79", deal(2, "S13 S13 S12 S12 S11 S11 H5  C13 C13 C12 C12 C11 C11 H6"
				+ "  D13 D13 D12 D12 D11 D11 S9  H13 H13 H12 H12 H11 H11 D10"));
		CardGame game = rig.game();
		// Seven columns of seven, the second, fourth and sixth face down; the stock's first card
		// is drawn.
		for (int i = 0; i < 7; i++) {
			assertEquals(names(column(game, i)), 7, real(column(game, i)));
			for (int row = 1; row <= 7; row++) assertEquals(row % 2 == 1, column(game, i).get(row).isOpen());
		}
		assertEquals(54, real(game.stockPile));
		assertEquals(1, real(game.wastePile));

		tapMoveRefuseUndo(rig);
		// The hint shows the five of hearts, which goes on the six.
		rig.activity.onClickHint(null);
		rig.run(0.3f);
		assertTrue(top(column(game, 0)).isHighlight());
		rig.close();

		// The stock holds the low cards in foundation order, the columns the rest, each column's
		// uppermost cards going home first.
		StringBuilder stock = new StringBuilder();
		for (int no = 1; no <= 6; no++) stock.append(rank(no));
		rig = GameRig.start("79", deal(2, "S13 S13 S12 S12 S11 S11 S10  H13 H13 H12 H12 H11 H11 H10  C13 C13 C12 C12 C11 C11 C10"
				+ "  D13 D13 D12 D12 D11 D11 D10  S10 H10 S9 S9 H9 S8 S8  C10 D10 H9 C9 C9 H8 H8  D9 D9 C8 C8 D8 D8 D7 "
				+ stock + "S7 S7 H7 H7 C7 C7 D7"));
		Cards.untilCleared(rig, 180);
		assertEquals(104, realIn(((TableauBase) rig.game()).freeCellLists));
	}

	@Test
	public void blockade() {
		GameRig rig = GameRig.start("107", deal(2, "H5 H6 S9 D10"));
		CardGame game = rig.game();
		// One open row of twelve; the rest is the stock.
		for (int i = 0; i < 12; i++) assertEquals(names(column(game, i)), 1, real(column(game, i)));
		assertEquals(92, real(game.stockPile));

		TCard five = top(column(game, 0));
		TCard next = top(game.stockPile);
		rig.tap(five);
		assertSame(five, top(column(game, 1)));
		// The emptied column is filled from the stock.
		assertSame(next, top(column(game, 0)));
		assertRefused(rig, top(column(game, 2)), top(column(game, 3)));
		undo(rig);
		assertSame(five, top(column(game, 0)));
		assertSame(next, top(game.stockPile));
		rig.close();

		// The columns start with the kings and queens; each deal of twelve from the stock goes
		// home, the stock being in foundation order.
		StringBuilder stock = new StringBuilder();
		for (int no = 1; no <= 11; no++) stock.append(rank(no));
		rig = GameRig.start("107", deal(2, rank(13) + "S12 H12 C12 D12 " + stock + "S12 H12 C12 D12"));
		game = rig.game();
		while (real(game.stockPile) > 0) rig.tap(top(game.stockPile));
		Cards.untilCleared(rig, 120);
		assertEquals(104, realIn(((TableauBase) game).freeCellLists));
	}

	@Test
	public void harp() {
		GameRig rig = GameRig.start("96", deal(2, "H5  C13 S6  C12 C11 D9  D13 D12 D11 H10"));
		CardGame game = rig.game();
		// Nine columns of one to nine cards, only the uppermost open; the stock's first card is
		// drawn.
		for (int i = 0; i < 9; i++) {
			assertEquals(names(column(game, i)), i + 1, real(column(game, i)));
			for (int row = 1; row <= i + 1; row++) assertEquals(row == i + 1, column(game, i).get(row).isOpen());
		}
		assertEquals(58, real(game.stockPile));

		tapMoveRefuseUndo(rig);
		rig.close();

		StringBuilder stock = new StringBuilder();
		for (int no = 1; no <= 7; no++) stock.append(rank(no));
		rig = GameRig.start("96", deal(2, "D8  D9 D8  C9 D9 C8  H9 H9 C9 H8  D10 D10 C10 S9 S8  D13 D13 D12 D12 D11 D11"
				+ "  C13 C13 C12 C12 C11 C11 C10  H13 H13 H12 H12 H11 H11 H10 H10  S13 S13 S12 S12 S11 S11 S10 S10 S9 "
				+ stock + "S8 H8 C8"));
		Cards.untilCleared(rig, 180);
		assertEquals(104, realIn(((TableauBase) rig.game()).freeCellLists));
	}

	@Test
	public void ladyJane() {
		// 74: ten open columns of one to ten cards, built down regardless of suit; the stock is
		// drawn three at a time.
		GameRig rig = GameRig.start("74", deal(2, "H5  C13 S6  C12 C11 D9  D13 D12 D11 H11"));
		CardGame game = rig.game();
		for (int i = 0; i < 10; i++) assertEquals(names(column(game, i)), i + 1, real(column(game, i)));
		assertEquals(49, real(game.stockPile) + real(game.wastePile));
		assertEquals(3, real(game.wastePile));

		// A nine on a jack.
		tapMoveRefuseUndo(rig);
		rig.close();

		// 86: ten columns of four, built down in suit, the stock drawn one at a time.
		rig = GameRig.start("86", deal(2, tenColumnsOfFour()));
		Cards.untilCleared(rig, 120);
		assertEquals(104, realIn(((TableauBase) rig.game()).freeCellLists));
	}

	@Test
	public void redAndBlack() {
		GameRig rig = GameRig.start("51", deal(2, "H5 S6 D9 H10"));
		CardGame game = rig.game();
		// One open row of eight, built down in alternate colours; the stock's first card is drawn.
		for (int i = 0; i < 8; i++) assertEquals(names(column(game, i)), 1, real(column(game, i)));
		assertEquals(95, real(game.stockPile));

		tapMoveRefuseUndo(rig);
		rig.close();

		// The kings start the columns and the stock holds the rest in foundation order.
		StringBuilder stock = new StringBuilder(rank(13));
		for (int no = 1; no <= 12; no++) stock.append(rank(no));
		rig = GameRig.start("51", deal(2, stock.toString()));
		Cards.untilCleared(rig, 150);
		assertEquals(104, realIn(((TableauBase) rig.game()).freeCellLists));
	}

	@Test
	public void indianRedealingTheColumns() {
		// 72: a tap on the stock card gathers the columns' cards and deals them again, three to a
		// column, twice in a game.
		GameRig rig = GameRig.start("72", deal(1, "S13 S12 H5  C13 C12 H6  D13 D12 S9  H13 H12 D10"));
		Indian game = (Indian) rig.game();
		TableauBase tableau = game;
		assertEquals(2, game.redealCount);
		for (int redeal = 1; redeal <= 2; redeal++) {
			rig.tap(game.stockCard);
			assertEquals(2 - redeal, game.redealCount);
			assertEquals(52, realIn(tableau.tableauLists) + realIn(tableau.freeCellLists));
			for (ArrayList<TCard> column : tableau.tableauLists) assertTrue(real(column) <= 3);
		}
		assertEquals(TCard.CARD_TYPE_REDEAL_NG, game.stockCard.type);
	}

	@Test
	public void redAndBlackWithTheAcesInTheCells() {
		// 63: the eight aces start the foundations, built up in alternate colours.
		GameRig rig = GameRig.start("63", deal(2, "H2 D9"));
		CardGame game = rig.game();
		for (ArrayList<TCard> home : ((TableauBase) game).freeCellLists) assertEquals(1, home.get(1).no);
		TCard two = Cards.card(game, "H2");
		if (two.getListType() == 0) rig.tap(two);
		assertEquals(1, two.getListType());
		ArrayList<TCard> home = ((TableauBase) game).freeCellLists.get(two.getListIndex());
		assertTrue(home.get(home.indexOf(two) - 1).isBlack());
	}
}
