package jp.co.ixvomex.solitaire.games;

import static jp.co.ixvomex.solitaire.games.Cards.assertRefused;
import static jp.co.ixvomex.solitaire.games.Cards.column;
import static jp.co.ixvomex.solitaire.games.Cards.deal;
import static jp.co.ixvomex.solitaire.games.Cards.names;
import static jp.co.ixvomex.solitaire.games.Cards.real;
import static jp.co.ixvomex.solitaire.games.Cards.top;
import static jp.co.ixvomex.solitaire.games.Cards.undo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.gameparts.TCard;

/** Games whose cards are discarded singly or in pairs and groups. */
@RunWith(RobolectricTestRunner.class)
public class PairingFamilyTest {

	/** The open cards uppermost in the columns. */
	static ArrayList<TCard> tops(CardGame game) {
		ArrayList<TCard> tops = new ArrayList<>();
		for (ArrayList<TCard> column : ((TableauBase) game).tableauLists) {
			if (real(column) > 0 && top(column).isOpen()) tops.add(top(column));
		}
		return tops;
	}

	@Test
	public void fivePiles() {
		// Five cards are dealt to five piles at the start and at each tap on the stock, the last
		// two to two more piles. A king goes alone, two uppermost cards summing to thirteen
		// together.
		StringBuilder cards = new StringBuilder();
		for (String suit : new String[] {"S", "H", "C", "D"}) {
			for (int no : new int[] {13, 1, 12, 2, 11, 3, 10, 4, 9, 5, 8, 6, 7}) cards.append(suit + no + " ");
		}
		GameRig rig = GameRig.start("97", deal(1, cards.toString()));
		CardGame game = rig.game();
		assertEquals("S13 S1 S12 S2 S11", names(tops(game)));
		assertEquals(47, real(game.stockPile));

		TCard king = top(column(game, 0));
		rig.tap(king);
		assertEquals(0, real(column(game, 0)));
		// An ace on a two.
		TCard ace = top(column(game, 1));
		rig.drag(ace, top(column(game, 3)));
		assertSame(ace, top(column(game, 1)));
		undo(rig);
		assertSame(king, top(column(game, 0)));

		// Kings and pairs are taken while there are any, else the stock is dealt.
		for (int i = 0; i < 200 && !game.cleared && real(game.stockPile) + tops(game).size() > 0; i++) {
			ArrayList<TCard> tops = tops(game);
			TCard one = null, other = null;
			for (TCard a : tops) {
				if (a.no == 13) one = a;
			}
			for (TCard a : tops) {
				for (TCard b : tops) {
					if (one == null && a != b && a.no + b.no == 13) {
						one = a;
						other = b;
					}
				}
			}
			if (one == null) rig.tap(top(game.stockPile));
			else if (other == null) rig.tap(one);
			else rig.drag(one, other);
		}
		Cards.untilCleared(rig, 10);
	}

	/** The rank order of Aces Up: the ace is high. */
	static int high(TCard card) {
		return card.no == 1 ? 14 : card.no;
	}

	/** A column whose uppermost card has a higher card of its suit uppermost elsewhere. */
	static TCard discardable(ArrayList<TCard> tops) {
		for (TCard a : tops) {
			for (TCard b : tops) {
				if (a.type == b.type && high(b) > high(a)) return a;
			}
		}
		return null;
	}

	@Test
	public void acesUp() {
		// Each tap on the stock deals a card to each of four columns; an uppermost card goes when
		// a higher one of its suit tops another column, and any uppermost card may go to an empty
		// column. Won when only the aces are left.
		GameRig rig = GameRig.start("12", deal(1, "S2 S3 S4 S1 S5 S6 S7 S8 S9 S10 S11 S12 S13 H2 H3 H1 H4 H5 H6 H7 H8 H9 H10 H11 H12 H13"
				+ " C1 C2 C3 C4 C5 C6 C7 C8 C9 C10 C11 C12 C13 D1 D2 D3 D4 D5 D6 D7 D8 D9 D10 D11 D12 D13"));
		CardGame game = rig.game();
		if (real(game.stockPile) == 52) rig.tap(top(game.stockPile));
		assertEquals("S2 S3 S4 S1", names(tops(game)));
		TCard ace = top(column(game, 3));
		rig.tap(ace);
		assertSame(ace, top(column(game, 3)));
		TCard two = top(column(game, 0));
		rig.tap(two);
		assertEquals(0, real(column(game, 0)));
		undo(rig);
		assertSame(two, top(column(game, 0)));

		for (int i = 0; i < 200 && !game.cleared; i++) {
			TCard card = discardable(tops(game));
			if (card == null) {
				// A card moved to an empty column that lets another go.
				TableauBase tableau = (TableauBase) game;
				ArrayList<TCard> empty = null;
				for (ArrayList<TCard> column : tableau.tableauLists) {
					if (real(column) == 0) empty = column;
				}
				for (ArrayList<TCard> column : tableau.tableauLists) {
					if (empty != null && real(column) >= 2 && card == null) {
						ArrayList<TCard> after = tops(game);
						after.remove(top(column));
						after.add(column.get(column.size() - 2));
						after.add(top(column));
						if (discardable(after) != null) card = top(column);
					}
				}
				if (card != null) rig.drag(card, empty.get(0));
				else if (real(game.stockPile) > 0) rig.tap(top(game.stockPile));
				else break;
			} else {
				rig.tap(card);
			}
		}
		Cards.untilCleared(rig, 10);
	}

	@Test
	public void blackHole() {
		// The ace of spades starts the one foundation; seventeen open columns of three. An
		// uppermost card goes home when one rank above or below the foundation's top, the king
		// and ace being next to each other.
		String[] chain = new String[51];
		int[] suit = new int[14];
		for (int k = 0; k < 51; k++) {
			int no = (k + 1) % 13 + 1;
			chain[k] = (no == 1 ? "HCD".charAt(suit[no]++) : "SHCD".charAt(suit[no]++)) + "" + no;
		}
		StringBuilder cards = new StringBuilder();
		for (int row = 0; row < 3; row++) {
			for (int c = 0; c < 17; c++) cards.append(chain[(2 - row) * 17 + c]).append(' ');
		}
		GameRig rig = GameRig.start("103", deal(1, cards + "S1"));
		CardGame game = rig.game();
		for (int i = 0; i < 17; i++) assertEquals(3, real(column(game, i)));
		ArrayList<TCard> hole = ((TableauBase) game).freeCellLists.get(0);
		assertEquals("S1", Cards.name(top(hole)));
		// A three on the ace.
		TCard three = top(column(game, 1));
		rig.tap(three);
		assertSame(three, top(column(game, 1)));
		TCard two = top(column(game, 0));
		rig.tap(two);
		assertSame(two, top(hole));
		undo(rig);
		assertSame(two, top(column(game, 0)));

		for (int k = 0; k < 51; k++) rig.tap(top(column(game, k % 17)));
		Cards.untilCleared(rig, 10);
		assertEquals(52, real(hole));
	}

	/** The pairs of one deck whose ranks sum to the given total, one suit at a time. */
	static ArrayList<String[]> pairsSumming(int total) {
		ArrayList<String[]> pairs = new ArrayList<>();
		for (String suit : new String[] {"S", "H", "C", "D"}) {
			for (int no = total - 13; no < total - no; no++) {
				if (no >= 1) pairs.add(new String[] {suit + no, suit + (total - no)});
			}
		}
		return pairs;
	}

	/** Removes a pair: a drag of the first card onto the second. */
	static void pair(GameRig rig, String[] pair) {
		CardGame game = rig.game();
		for (String name : pair) {
			TCard card = Cards.card(game, name);
			if (!card.isOpen()) rig.tap(card);
		}
		rig.drag(Cards.card(game, pair[0]), Cards.card(game, pair[1]));
	}

	@Test
	public void exit() {
		// Eleven open columns of five, the last of two. Two uppermost cards go together when
		// their ranks sum to eleven, two jacks, or a queen and a king of different suits.
		ArrayList<String[]> pairs = pairsSumming(11);
		pairs.add(new String[] {"S11", "H11"});
		pairs.add(new String[] {"C11", "D11"});
		pairs.add(new String[] {"S12", "H13"});
		pairs.add(new String[] {"H12", "C13"});
		pairs.add(new String[] {"C12", "D13"});
		pairs.add(new String[] {"D12", "S13"});
		// Pairs side by side in columns 0-9 from the top down; the last two pair the eleventh
		// column with the bottoms of the ninth and tenth.
		String[][] columns = new String[11][5];
		int t = 0;
		for (int level = 4; level >= 0; level--) {
			for (int m = 0; m < (level > 0 ? 5 : 4); m++, t++) {
				columns[2 * m][level] = pairs.get(t)[0];
				columns[2 * m + 1][level] = pairs.get(t)[1];
			}
		}
		columns[10][1] = pairs.get(24)[0];
		columns[8][0] = pairs.get(24)[1];
		columns[10][0] = pairs.get(25)[0];
		columns[9][0] = pairs.get(25)[1];
		StringBuilder cards = new StringBuilder();
		for (String[] column : columns) {
			for (String card : column) {
				if (card != null) cards.append(card).append(' ');
			}
		}
		GameRig rig = GameRig.start("114", deal(1, cards.toString()));
		CardGame game = rig.game();
		for (int i = 0; i < 11; i++) assertEquals(i < 10 ? 5 : 2, real(column(game, i)));

		// A six on a ten.
		TCard six = top(column(game, 1));
		rig.drag(six, top(column(game, 2)));
		assertSame(six, top(column(game, 1)));
		pair(rig, pairs.get(0));
		assertEquals(4, real(column(game, 0)));
		assertEquals(4, real(column(game, 1)));
		undo(rig);
		assertSame(six, top(column(game, 1)));

		for (String[] p : pairs) pair(rig, p);
		Cards.untilCleared(rig, 10);
	}

	@Test
	public void fifteenRush() {
		// Seven columns of one to seven cards, the uppermost open, and a stock drawn three at a
		// time. Two uppermost cards go together when their ranks sum to fifteen, or two aces; an
		// emptied column is filled from the stock.
		ArrayList<String[]> pairs = pairsSumming(15);
		pairs.add(0, new String[] {"S1", "H1"});
		pairs.add(1, new String[] {"C1", "D1"});
		// The columns' cards laid out so that the first four pair among themselves and each later
		// one with a card of the stock, the stock's in threes with the last drawn uppermost.
		ArrayList<String> order = new ArrayList<>();
		StringBuilder stock = new StringBuilder();
		for (int t = 0; t < pairs.size(); t++) {
			order.add(pairs.get(t)[0]);
			if (t < 2) order.add(pairs.get(t)[1]);
		}
		for (int t = 2; t < pairs.size(); t += 3) {
			for (int k = 2; k >= 0; k--) stock.append(pairs.get(t + k)[1]).append(' ');
		}
		StringBuilder cards = new StringBuilder();
		for (int c = 0, from = 0; c < 7; from += ++c) {
			for (int k = from + c; k >= from; k--) cards.append(order.get(k)).append(' ');
		}
		GameRig rig = GameRig.start("109", deal(1, cards + stock.toString()));
		CardGame game = rig.game();
		for (int i = 0; i < 7; i++) {
			assertEquals(i + 1, real(column(game, i)));
			for (int row = 1; row <= i + 1; row++) assertEquals(row == i + 1, column(game, i).get(row).isOpen());
		}
		// The first three stock cards are drawn.
		assertEquals(21, real(game.stockPile));
		assertEquals(3, real(game.wastePile));
		// An ace on a four.
		TCard ace = top(column(game, 0));
		rig.drag(ace, top(column(game, 3)));
		assertSame(ace, top(column(game, 0)));
		pair(rig, pairs.get(0));
		ArrayList<TCard> discards = ((TableauBase) game).freeCellLists.get(0);
		assertEquals(2, real(discards));
		// The emptied column is filled from the stock.
		assertEquals(1, real(column(game, 0)));
		assertEquals(20, real(game.stockPile));
		undo(rig);
		assertSame(ace, top(column(game, 0)));

		// Pairs are taken while there are any among the uppermost cards and the waste's, else the
		// stock is drawn.
		for (int i = 0; i < 300 && !game.cleared; i++) {
			ArrayList<TCard> tops = new ArrayList<>();
			for (ArrayList<TCard> column : ((TableauBase) game).tableauLists) {
				if (real(column) > 0) tops.add(top(column));
			}
			if (real(game.wastePile) > 0) tops.add(top(game.wastePile));
			TCard one = null, other = null;
			for (TCard a : tops) {
				if (!a.isOpen()) one = a;
			}
			for (TCard a : tops) {
				for (TCard b : tops) {
					if (one == null && a != b && (a.no + b.no == 15 || a.no + b.no == 2)) {
						one = a;
						other = b;
					}
				}
			}
			if (other != null) rig.drag(one, other);
			else if (one != null) rig.tap(one);
			else if (game.stockPile.size() > 0) rig.tap(top(game.stockPile));
		}
		Cards.untilCleared(rig, 10);
	}

	@Test
	public void fourLeafClovers2() {
		// Thirteen open columns of four, a king moved to a column's bottom unless one is there
		// already. A card goes onto one a rank above or below, and home onto the one foundation
		// from the ace up, the king followed by an ace.
		GameRig rig = GameRig.start("137", deal(1, "S13 S12 S11 H5  C13 C12 C11 S6  D13 D12 D11 D9  H13 H12 H11 H3"
				+ "  S1 S2 S3 S4  H1 H2 H4 H6  C1 C2 C3 C4  D1 D2 D3 D4  S5 S7 S8 S9  H7 H8 H9 H10  C5 C6 C7 C8"
				+ "  C9 C10 D5 D6  D7 D8 D10 S10"));
		CardGame game = rig.game();
		for (int i = 0; i < 13; i++) assertEquals(4, real(column(game, i)));
		TCard five = top(column(game, 0));
		rig.drag(five, top(column(game, 1)));
		assertSame(five, top(column(game, 1)));
		// A nine on a three.
		assertRefused(rig, top(column(game, 2)), top(column(game, 3)));
		undo(rig);
		assertSame(five, top(column(game, 0)));
		rig.close();

		// Runs down in the columns and the aces together: the cards go home by themselves.
		rig = GameRig.start("137", deal(1, "S13 S12 S11 S10  H13 H12 H11 H10  C13 C12 C11 C10  D13 D12 D11 D10"
				+ "  S9 S8 S7 S6  H9 H8 H7 H6  C9 C8 C7 C6  D9 D8 D7 D6  S5 S4 S3 S2  H5 H4 H3 H2  C5 C4 C3 C2"
				+ "  D5 D4 D3 D2  S1 H1 C1 D1"));
		Cards.untilCleared(rig, 90);
		assertEquals(52, real(((TableauBase) rig.game()).freeCellLists.get(0)));
	}

	/** A group the grid holds that Four Leaf Clovers takes: one suit summing to fifteen, or its faces. */
	static ArrayList<TCard> cloverGroup(ArrayList<TCard> grid) {
		for (int type = 0; type < 4; type++) {
			ArrayList<TCard> pips = new ArrayList<>(), faces = new ArrayList<>();
			for (TCard card : grid) {
				if (card.type == type) (card.no > 10 ? faces : pips).add(card);
			}
			if (faces.size() == 3) return faces;
			for (int mask = 1; mask < 1 << pips.size(); mask++) {
				ArrayList<TCard> group = new ArrayList<>();
				int sum = 0;
				for (int i = 0; i < pips.size(); i++) {
					if ((mask & 1 << i) != 0) {
						group.add(pips.get(i));
						sum += pips.get(i).no;
					}
				}
				if (sum == 15) return group;
			}
		}
		return null;
	}

	@Test
	public void fourLeafClovers() {
		// The tens are left out; sixteen open cards in a grid of four by four, the rest in the
		// stock. Cards tapped one after another go when they are of one suit and sum to fifteen,
		// or are its jack, queen and king; their places are filled from the stock.
		StringBuilder cards = new StringBuilder();
		for (String suit : new String[] {"S", "H", "C", "D"}) {
			for (int no : new int[] {9, 6, 8, 7, 1, 2, 3, 4, 5, 11, 12, 13}) cards.append(suit + no + " ");
		}
		GameRig rig = GameRig.start("136", deal(1, cards.toString()));
		FourLeafClovers game = (FourLeafClovers) rig.game();
		assertEquals(16, game.shuffleCards.size());
		assertEquals(32, real(game.stockPile));
		TCard nine = Cards.card(game, "S9");
		TCard six = Cards.card(game, "S6");
		rig.tap(nine);
		rig.tap(six);
		assertEquals(1, nine.getListType());
		assertEquals(1, six.getListType());
		assertEquals(16, game.shuffleCards.size());
		assertEquals(30, real(game.stockPile));
		// An eight of spades, then one of hearts: nothing goes.
		TCard eight = Cards.card(game, "S8");
		rig.tap(eight);
		rig.tap(Cards.card(game, "H8"));
		assertEquals(0, eight.getListType());
		assertEquals(30, real(game.stockPile));
		rig.tap(Cards.card(game, "H8"));
		// Undo takes back the places filled from the stock, then the cards that went.
		undo(rig);
		assertEquals(14, game.shuffleCards.size());
		undo(rig);
		assertEquals(0, nine.getListType());
		assertEquals(0, six.getListType());
		assertEquals(32, real(game.stockPile));

		for (int k = 0; k < 20 && !game.cleared; k++) {
			ArrayList<TCard> group = cloverGroup(game.shuffleCards);
			if (group == null) break;
			for (TCard card : group) rig.tap(card);
		}
		Cards.untilCleared(rig, 10);
	}

	@Test
	public void acesUpWithTheSidePile() {
		// 13: a side pile takes up to five cards other than aces.
		GameRig rig = GameRig.start("13", deal(1, "S2 S3 S4 S1"));
		AcesUp game = (AcesUp) rig.game();
		if (real(game.stockPile) == 52) rig.tap(top(game.stockPile));
		TCard two = top(column(game, 0));
		rig.drag(two, game.wastePile2.get(0));
		assertSame(two, top(game.wastePile2));
		TCard ace = top(column(game, 3));
		rig.drag(ace, top(game.wastePile2));
		assertSame(ace, top(column(game, 3)));
		undo(rig);
		assertSame(two, top(column(game, 0)));
	}
}
