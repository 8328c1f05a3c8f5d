package jp.co.ixvomex.solitaire.games;

import static jp.co.ixvomex.solitaire.games.Cards.card;
import static jp.co.ixvomex.solitaire.games.Cards.deal;
import static jp.co.ixvomex.solitaire.games.Cards.names;
import static jp.co.ixvomex.solitaire.games.Cards.top;
import static jp.co.ixvomex.solitaire.games.Cards.untilCleared;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.gameparts.TCard;

@RunWith(RobolectricTestRunner.class)
public class SpiderFamilyTest {
	@Test
	public void spiderette() {
		// One suit, four times over: columns of one to seven cards, then four deals from the stock
		// that leave two columns each holding the upper half of a run, and the other halves on top
		// of the columns beside them; the closed cards come out in the order two more runs need.
		GameRig rig = GameRig.start("56", deal("S13 S13 S8 S9 S10 S11 S6 S7 S8 S13 S2 S3 S4 S5 S9 S10 S11 S12 S13 S1 S5 S1 S2 S3 S4"
				+ " S5 S6 S7 S8 S4 S8 S12 S12 S7 S12 S9 S3 S7 S11 S3 S6 S11 S1 S2 S6 S10 S2 S5 S10 S1 S4 S9"));
		Spiderette game = (Spiderette) rig.game();
		assertEquals("S1 S2 S3 S4 S5 S6 S7", names(game.tableauLists.get(6)));
		assertTrue(top(game.tableauLists.get(6)).isOpen());
		assertFalse(game.tableauLists.get(6).get(6).isOpen());
		for (int i = 0; i < 4; i++) rig.tap(top(game.stockPile));
		assertEquals(1, game.stockPile.size());
		assertEquals("S13 S12 S11 S10 S9", names(game.tableauLists.get(0)));
		assertEquals("S13 S8 S7 S6 S5 S4", names(game.tableauLists.get(1)));

		// A four goes on a five only.
		TCard four = top(game.tableauLists.get(1));
		rig.drag(four, top(game.tableauLists.get(0)));
		assertSame(four, top(game.tableauLists.get(1)));

		// A run moves whole; the card it uncovers is turned up, and undo turns it down again.
		TCard eight = game.tableauLists.get(1).get(2);
		TCard under = game.tableauLists.get(1).get(1);
		rig.drag(eight, top(game.tableauLists.get(0)));
		assertEquals("S13 S12 S11 S10 S9 S8 S7 S6 S5 S4", names(game.tableauLists.get(0)));
		assertTrue(under.isOpen());
		rig.activity.onClickUndo(null);
		rig.settle();
		assertSame(four, top(game.tableauLists.get(1)));
		assertFalse(under.isOpen());

		// Two runs by whole moves; each complete run goes up by itself.
		rig.drag(eight, top(game.tableauLists.get(0)));
		rig.drag(game.tableauLists.get(2).get(5), top(game.tableauLists.get(0)));
		assertEquals(14, game.freeCellLists.get(0).size());
		rig.drag(game.tableauLists.get(4).get(5), top(game.tableauLists.get(3)));
		rig.drag(game.tableauLists.get(5).get(6), top(game.tableauLists.get(3)));
		rig.drag(top(game.tableauLists.get(6)), top(game.tableauLists.get(3)));
		assertEquals(14, game.freeCellLists.get(1).size());
		// Two more, card by card, into the emptied first column.
		int[] from = {1, 2, 2, 2, 2, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6, 6, 6, 6};
		for (int column : from) rig.drag(top(game.tableauLists.get(column)), top(game.tableauLists.get(0)));
		untilCleared(rig);
		for (ArrayList<TCard> home : game.freeCellLists) assertEquals(14, home.size());
	}

	@Test
	public void scorpion() {
		// Seven columns of seven, the first two cards of the first four face down: the kings to
		// sevens of three suits, their sixes to twos over the aces, and the clubs spread about;
		// the stock holds the three lowest clubs.
		GameRig rig = GameRig.start("37", deal("C8 S1 S6 S5 S4 S3 S2  C5 H1 H6 H5 H4 H3 H2  C4 D1 D6 D5 D4 D3 D2"
				+ "  C6 C7 C13 C12 C11 C10 C9  S13 S12 S11 S10 S9 S8 S7  H13 H12 H11 H10 H9 H8 H7  D13 D12 D11 D10 D9 D8 D7"
				+ "  C1 C2 C3"));
		Scorpion game = (Scorpion) rig.game();
		assertFalse(card(game, "S1").isOpen());
		assertTrue(card(game, "S6").isOpen());

		// Only on the next card of its suit.
		rig.drag(card(game, "S6"), card(game, "H7"));
		assertSame(card(game, "S2"), top(game.tableauLists.get(0)));

		// A card moves with all the cards on it; the card it uncovers is turned up.
		rig.drag(card(game, "S6"), card(game, "S7"));
		assertSame(card(game, "S2"), top(game.tableauLists.get(4)));
		assertTrue(card(game, "S1").isOpen());
		rig.activity.onClickUndo(null);
		rig.settle();
		assertSame(card(game, "S2"), top(game.tableauLists.get(0)));
		assertFalse(card(game, "S1").isOpen());

		String[] moves = {"S6 S7", "S1 S2", "H6 H7", "H1 H2", "D6 D7", "D1 D2", "C8 C9", "C13 -", "C7 C8", "C6 C7", "C5 C6",
				"C4 C5", "stock", "C2 C3", "C1 C2"};
		for (String move : moves) {
			String[] cards = move.split(" ");
			if (move.equals("stock")) rig.tap(top(game.stockPile));
			else if (cards[1].equals("-")) rig.drag(card(game, cards[0]), game.tableauLists.get(0).get(0));
			else rig.drag(card(game, cards[0]), card(game, cards[1]));
		}
		untilCleared(rig);
		assertEquals("C13 C12 C11 C10 C9 C8 C7 C6 C5 C4 C3 C2 C1", names(game.tableauLists.get(0)));
	}

	@Test
	public void spiderWeb() {
		// Three columns of four and four of three, then four deals from the stock: the kings to
		// sixes of three suits and to seven of clubs, with each suit's lower cards in order on
		// the columns beside them, over the lowest clubs.
		GameRig rig = GameRig.start("123", deal("S13 S12 S11 S10 H13 H12 H11 H10 D13 D12 D11 D10 C13 C12 C11 C5 C6 S1 C3 C4"
				+ " H1 C1 C2 D1 D2 H2 S2 C10 D9 H9 S9 D3 H3 S3 C9 D8 H8 S8 D4 H4 S4 C8 D7 H7 S7 D5 H5 S5 C7 D6 H6 S6"));
		SpiderWeb game = (SpiderWeb) rig.game();
		assertEquals("S13 S12 S11 S10", names(game.tableauLists.get(0)));
		assertEquals("C13 C12 C11", names(game.tableauLists.get(3)));

		// Cards that fit nowhere go to the web; with a column emptied so, the stock is not dealt.
		for (String name : "C11 C12 C13".split(" ")) rig.tap(card(game, name));
		assertEquals("C11 C12 C13", names(game.reserve));
		assertEquals(1, game.tableauLists.get(3).size());
		rig.tap(top(game.stockPile));
		assertEquals(29, game.stockPile.size());
		assertTrue(ShadowToast.showedToast(rig.activity.getString(R.string.toast_cannot_deal_for_empty)));
		for (int i = 0; i < 3; i++) {
			rig.activity.onClickUndo(null);
			rig.settle();
		}
		assertEquals("C13 C12 C11", names(game.tableauLists.get(3)));
		assertEquals(1, game.reserve.size());

		for (int i = 0; i < 4; i++) rig.tap(top(game.stockPile));
		assertEquals("C5 C6 S1 S2 S3 S4 S5", names(game.tableauLists.get(4)));

		// Each lower card goes onto the next of its suit; complete runs go up.
		for (String name : "S5 S4 S3 S2 S1 H5 H4 H3 H2 H1 D5 D4 D3 D2 D1 C6 C5 C4 C3 C2 C1".split(" ")) {
			rig.tap(card(game, name));
		}
		untilCleared(rig);
		for (ArrayList<TCard> home : game.freeCellLists) assertEquals(14, home.size());
	}
}
