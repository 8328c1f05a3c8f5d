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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.gameparts.TCard;

/** Games played mostly onto the foundations. */
@RunWith(RobolectricTestRunner.class)
public class FoundationFamilyTest {

	static ArrayList<TCard> home(CardGame game, int i) {
		return ((TableauBase) game).freeCellLists.get(i);
	}

	@Test
	public void bisley() {
		// 125: the aces start four foundations, built up; the kings start the other four, built
		// down. Twelve open columns of four, built up or down in suit.
		GameRig rig = GameRig.start("125", deal(1, "C2 C3 C4 H5  C13 C12 C11 H6  D2 D3 D4 S9  D13 D12 D11 D10  S2 S3 S4 S5"
				+ "  S13 S12 S11 S10  S6 S7 S8 C5  H2 H3 H4 C6  H13 H12 H11 H10  H7 H8 H9 C7  C8 C9 C10 D5  D6 D7 D8 D9"));
		CardGame game = rig.game();
		for (int i = 0; i < 12; i++) assertEquals(names(column(game, i)), 4, real(column(game, i)));
		for (int i = 0; i < 4; i++) assertEquals(1, home(game, i).get(1).no);

		tapMoveRefuseUndo(rig);
		rig.close();

		// Every column a run in suit: the game finishes by itself, up from the aces and down from
		// the kings.
		StringBuilder runs = new StringBuilder();
		for (String suit : new String[] {"S", "H", "C", "D"}) {
			runs.append(suit + "5 " + suit + "4 " + suit + "3 " + suit + "2 " + suit + "9 " + suit + "8 " + suit + "7 " + suit + "6 "
					+ suit + "10 " + suit + "11 " + suit + "12 " + suit + "13 ");
		}
		rig = GameRig.start("125", deal(1, runs.toString()));
		Cards.untilCleared(rig, 60);
		assertEquals(52, realIn(((TableauBase) rig.game()).freeCellLists));
	}

	@Test
	public void amazon() {
		// Only the aces and the sevens to queens are played, all from the stock, which deals a
		// card to each of four columns. The foundations go from the ace to the seven, and a seven
		// to a jack goes only to the foundation above its column.
		GameRig rig = GameRig.start("23", deal(1, "H7 S1 C8 D9"));
		CardGame game = rig.game();
		assertEquals(28, real(game.stockPile));
		for (int i = 0; i < 4; i++) assertEquals(0, real(column(game, i)));

		rig.tap(top(game.stockPile));
		TCard ace = top(column(game, 1));
		TCard seven = top(column(game, 0));
		assertEquals("S1", Cards.name(ace));
		rig.tap(ace);
		assertSame(ace, top(home(game, 0)));
		// The seven of hearts: not above the spade ace's foundation, nor of its suit.
		rig.drag(seven, ace);
		assertSame(seven, top(column(game, 0)));
		undo(rig);
		assertSame(ace, top(column(game, 1)));
		rig.close();

		// Each deal from the stock is one rank, in foundation order: every card is tapped home.
		rig = GameRig.start("23", deal(1, "S1 H1 C1 D1 S7 H7 C7 D7 S8 H8 C8 D8 S9 H9 C9 D9 S10 H10 C10 D10 S11 H11 C11 D11 S12 H12 C12 D12"));
		game = rig.game();
		while (real(game.stockPile) > 0) {
			rig.tap(top(game.stockPile));
			for (int i = 0; i < 4; i++) rig.tap(top(column(game, i)));
		}
		Cards.untilCleared(rig, 10);
		assertEquals(28, realIn(((TableauBase) game).freeCellLists));
	}

	/** Drags the waste's top card onto target: it must go back to the waste. */
	static void assertRefusedFromWaste(GameRig rig, TCard target) {
		TCard card = top(rig.game().wastePile);
		float x = card.getX(), y = card.getY();
		rig.drag(card, target);
		assertSame(card, top(rig.game().wastePile));
		assertEquals(x, card.getX(), 0.5f);
		assertEquals(y, card.getY(), 0.5f);
	}

	@Test
	public void carpet() {
		// 105: twenty open columns of one card, the rest in the stock drawn one at a time; a card
		// goes only onto an emptied column, or home.
		GameRig rig = GameRig.start("105", deal(1, "S1 H10"));
		CardGame game = rig.game();
		for (int i = 1; i < 20; i++) assertEquals(names(column(game, i)), 1, real(column(game, i)));
		assertEquals(32, real(game.stockPile) + real(game.wastePile));
		rig.settle();
		// The ace went home by itself.
		assertEquals(0, real(column(game, 0)));
		assertEquals("S1", Cards.name(top(home(game, 0))));

		TCard card = top(game.wastePile);
		assertRefusedFromWaste(rig, top(column(game, 1)));
		rig.drag(card, column(game, 0).get(0));
		assertSame(card, top(column(game, 0)));
		// The emptied waste drew the next card: undo takes back that draw, then the move.
		undo(rig);
		undo(rig);
		assertSame(card, top(game.wastePile));
		rig.close();

		StringBuilder cards = new StringBuilder();
		for (int no = 9; no <= 13; no++) cards.append("S" + no + " H" + no + " C" + no + " D" + no + " ");
		for (int no = 1; no <= 8; no++) cards.append("S" + no + " H" + no + " C" + no + " D" + no + " ");
		rig = GameRig.start("105", deal(1, cards.toString()));
		Cards.untilCleared(rig, 90);
		assertEquals(52, realIn(((TableauBase) rig.game()).freeCellLists));
	}

	@Test
	public void osmosis() {
		// The first card starts the first foundation and sets the rank every foundation starts
		// with; four columns of four, the uppermost open. A card goes home on its suit's
		// foundation once its rank lies on the foundation before; nothing is built on the columns.
		// Here the foundations start with the aces.
		GameRig rig = GameRig.start("111", deal(1, "S1  D13 D12 D11 H7  C13 C12 C11 S2  D10 D9 D8 D7  H13 H12 H11 H10"));
		CardGame game = rig.game();
		for (int i = 0; i < 4; i++) {
			for (int row = 1; row <= 4; row++) assertEquals(row == 4, column(game, i).get(row).isOpen());
		}
		assertEquals(35, real(game.stockPile) + real(game.wastePile));
		TCard two = top(column(game, 1));
		rig.tap(two);
		assertSame(two, top(home(game, 0)));
		assertTrue(top(column(game, 1)).isOpen());
		// The seven of hearts: no column takes a card.
		assertRefused(rig, top(column(game, 0)), top(column(game, 2)));
		undo(rig);
		assertSame(two, top(column(game, 1)));
		rig.close();

		rig = GameRig.start("111", deal(1, "S1  S5 S4 S3 S2  S9 S8 S7 S6  S13 S12 S11 S10  H4 H3 H2 H1"
				+ "  H5 H6 H7 H8 H9 H10 H11 H12 H13 C1 C2 C3 C4 C5 C6 C7 C8 C9 C10 C11 C12 C13 D1 D2 D3 D4 D5 D6 D7 D8 D9 D10 D11 D12 D13"));
		game = rig.game();
		// Each card is tapped home: the columns' from left to right, then the stock's as drawn.
		for (int i = 0; i < 4; i++) {
			while (real(column(game, i)) > 0) rig.tap(top(column(game, i)));
		}
		while (real(game.wastePile) > 0) rig.tap(top(game.wastePile));
		Cards.untilCleared(rig, 10);
		assertEquals(52, realIn(((TableauBase) rig.game()).freeCellLists));
	}

	@Test
	public void calculation() {
		// The first ace, two, three and four start the foundations, built up by ones, twos, threes
		// and fours; the stock is drawn one card at a time, and a drawn card goes home or onto
		// one of four waste columns.
		GameRig rig = GameRig.start("14", deal(1, "S1 S2 S3 S4 H9"));
		CardGame game = rig.game();
		for (int i = 0; i < 4; i++) assertEquals(i + 1, top(home(game, i)).no);
		// The first card is drawn.
		assertEquals(47, real(game.stockPile));
		TCard nine = top(game.wastePile);
		assertEquals("H9", Cards.name(nine));
		// A nine on the ace's foundation.
		assertRefusedFromWaste(rig, top(home(game, 0)));
		rig.drag(nine, column(game, 0).get(0));
		assertSame(nine, top(column(game, 0)));
		// The emptied waste drew the next card: undo takes back that draw, then the move.
		undo(rig);
		undo(rig);
		assertSame(nine, top(game.wastePile));
		rig.close();

		// The stock in the order the foundations take their cards: each card drawn is tapped home.
		StringBuilder cards = new StringBuilder("S1 S2 S3 S4 ");
		int[] used = new int[14];
		for (int no = 1; no <= 4; no++) used[no] = 1;
		for (int step = 1; step <= 12; step++) {
			for (int f = 1; f <= 4; f++) {
				int no = (f + f * step - 1) % 13 + 1;
				cards.append("SHCD".charAt(used[no]++)).append(no).append(' ');
			}
		}
		rig = GameRig.start("14", deal(1, cards.toString()));
		game = rig.game();
		while (real(game.wastePile) > 0) {
			rig.tap(top(game.wastePile));
			if (real(game.wastePile) == 0 && real(game.stockPile) > 0) rig.tap(top(game.stockPile));
		}
		Cards.untilCleared(rig, 10);
		assertEquals(52, realIn(((TableauBase) game).freeCellLists));
	}

	@Test
	public void fourSeasons() {
		// 68: five open columns of one card, built down regardless of suit; the sixth card starts
		// the first foundation and sets the rank every foundation starts with; the stock is drawn
		// one card at a time.
		GameRig rig = GameRig.start("68", deal(1, "H5 S6 D9 H11 C13 S1"));
		CardGame game = rig.game();
		for (int i = 0; i < 5; i++) assertEquals(1, real(column(game, i)));
		assertEquals("S1", Cards.name(top(home(game, 0))));
		assertEquals(46, real(game.stockPile) + real(game.wastePile));

		tapMoveRefuseUndo(rig);
		rig.close();

		StringBuilder cards = new StringBuilder("S13 H13 C13 D13 D12 S1 H1 C1 D1 ");
		for (int no = 2; no <= 12; no++) cards.append("S" + no + " H" + no + " C" + no + " " + (no < 12 ? "D" + no + " " : ""));
		rig = GameRig.start("68", deal(1, cards.toString()));
		game = rig.game();
		while (real(game.wastePile) > 0) rig.tap(top(game.wastePile));
		for (int i = 4; i >= 0; i--) rig.tap(top(column(game, i)));
		Cards.untilCleared(rig, 10);
		assertEquals(52, realIn(((TableauBase) rig.game()).freeCellLists));
	}

	/** The rank that goes to the clock's cell: the queens at the top, the kings in the centre. */
	static int clockRank(int cell) {
		return cell == 0 ? 12 : cell == 12 ? 13 : cell;
	}

	@Test
	public void clock() {
		// Thirteen columns of four face down, dealt in rounds, the centre's uppermost card open. A
		// card goes to its hour's cell and turns up the uppermost card of that hour's column; the
		// game is won when the fourth king comes last.
		// The columns visited: the centre, then the hours round and round.
		int[] visits = new int[52];
		visits[0] = 12;
		for (int k = 1; k < 52; k++) visits[k] = (k - 1) % 13;
		String[][] columns = new String[13][4];
		int[] taken = new int[13];
		int[] suit = new int[14];
		for (int k = 0; k < 52; k++) {
			int no = k < 51 ? clockRank(visits[k + 1]) : 13;
			columns[visits[k]][3 - taken[visits[k]]++] = "SHCD".charAt(suit[no]++) + "" + no;
		}
		StringBuilder cards = new StringBuilder();
		for (int row = 0; row < 4; row++) {
			for (int c = 0; c < 13; c++) cards.append(columns[c][row]).append(' ');
		}
		GameRig rig = GameRig.start("92", deal(1, cards.toString()));
		CardGame game = rig.game();
		for (int i = 0; i < 13; i++) {
			assertEquals(4, real(column(game, i)));
			for (int row = 1; row <= 4; row++) assertEquals(i == 12 && row == 4, column(game, i).get(row).isOpen());
		}
		TCard first = top(column(game, 12));
		TCard next = top(column(game, 0));
		rig.tap(first);
		assertSame(first, top(home(game, 0)));
		assertTrue(next.isOpen());
		// A face-down card does not move.
		TCard hidden = top(column(game, 1));
		rig.tap(hidden);
		assertSame(hidden, top(column(game, 1)));
		assertFalse(hidden.isOpen());
		undo(rig);
		assertSame(first, top(column(game, 12)));

		for (int k = 0; k < 52 && !game.cleared; k++) {
			TCard open = null;
			for (int i = 0; i < 13; i++) {
				if (real(column(game, i)) > 0 && top(column(game, i)).isOpen()) open = top(column(game, i));
			}
			rig.tap(open);
		}
		Cards.untilCleared(rig, 10);
		assertEquals(52, realIn(((TableauBase) game).freeCellLists));
	}

	@Test
	public void twenty() {
		// Two decks: an ace and a king of each suit start eight foundations, built up from the
		// aces and down from the kings; twenty open columns of one card, which take a card only
		// when empty, an emptied one being filled from the stock; each tap on the stock deals a
		// card to every column.
		String[] groups = {"u2", "d12", "u3", "d11", "u4", "d10", "u5", "d9", "u6", "d8", "u7", "d7", "u8", "d6", "u9", "d5", "u10",
				"d4", "u11", "d3", "u12", "d2", "u13", "d1"};
		StringBuilder cards = new StringBuilder();
		for (String group : groups) {
			int no = Integer.parseInt(group.substring(1));
			cards.append("S" + no + " H" + no + " C" + no + " D" + no + " ");
		}
		GameRig rig = GameRig.start("122", deal(2, "S2 H7 C7 D7 S7 H8 C8 D8 S8 H6 C6 D6 S6 H9 C9 D9 S9 H10 C10 D10"
				+ " S1 H1 C1 D1 S13 H13 C13 D13"));
		CardGame game = rig.game();
		for (int i = 0; i < 8; i++) assertEquals(1, real(home(game, i)));
		for (int i = 0; i < 20; i++) assertEquals(1, real(column(game, i)));
		assertEquals(76, real(game.stockPile));
		TCard two = top(column(game, 0));
		TCard next = top(game.stockPile);
		rig.settle();
		if (two.getListType() == 0) rig.tap(two);
		assertSame(two, top(home(game, 0)));
		// The emptied column is filled from the stock.
		assertSame(next, top(column(game, 0)));
		// No column that holds a card takes another.
		assertRefused(rig, top(column(game, 2)), top(column(game, 3)));
		undo(rig);
		assertSame(two, top(column(game, 0)));
		assertSame(next, top(game.stockPile));
		rig.close();

		// Each deal is five ranks, going home in turn, up and down.
		rig = GameRig.start("122", deal(2, cards + "S1 H1 C1 D1 S13 H13 C13 D13"));
		game = rig.game();
		// Each uppermost card that goes home is tapped there; the stock is dealt only when none
		// does.
		for (int k = 0; k < 200 && !game.cleared; k++) {
			rig.settle();
			int home = realIn(((TableauBase) game).freeCellLists);
			for (int i = 0; i < 20; i++) {
				if (real(column(game, i)) > 0) rig.tap(top(column(game, i)));
			}
			if (realIn(((TableauBase) game).freeCellLists) > home) continue;
			if (real(game.stockPile) == 0) break;
			rig.tap(top(game.stockPile));
		}
		Cards.untilCleared(rig, 10);
	}
}
