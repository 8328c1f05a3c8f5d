package jp.co.ixvomex.solitaire.games;

import static jp.co.ixvomex.solitaire.games.Cards.card;
import static jp.co.ixvomex.solitaire.games.Cards.deal;
import static jp.co.ixvomex.solitaire.games.Cards.names;
import static jp.co.ixvomex.solitaire.games.Cards.top;
import static jp.co.ixvomex.solitaire.games.Cards.untilCleared;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class PyramidFamilyTest {
	/**
	 * Rows of one to seven cards from the top, then the stock, whose first card is turned up: each
	 * row pairs off to thirteen within itself, with a king left alone.
	 */
	static final String PYRAMID = deal("S13  S6 S7  S5 S8 H13  S3 S10 S4 S9  S1 S12 S2 S11 D13  H4 H9 H5 H8 H6 H7"
			+ "  H1 H12 H2 H11 H3 H10 C13  D1 D2 D3 D4 D5 D6 D7 D8 D9 D10 D11 D12 C1 C2 C3 C4 C5 C6 C7 C8 C9 C10 C11 C12");

	@Test
	public void golf() {
		// Seven columns of five dealt one after the other, then the stock, whose first card is
		// turned up: from the ace, each column top in turn is one rank up or down from the last.
		String[] columns = {"S6 S5 S4 S3 S2", "S11 S10 S9 S8 S7", "H8 H9 H10 H11 S12", "H3 H4 H5 H6 H7", "D4 D3 D2 H1 H2",
				"D9 D8 D7 D6 D5", "C10 C11 H12 D11 D10"};
		GameRig rig = GameRig.start("18", deal(String.join(" ", columns)
				+ " S1 S13 H13 D1 D12 D13 C1 C2 C3 C4 C5 C6 C7 C8 C9 C12 C13"));
		Golf game = (Golf) rig.game();
		assertEquals(columns[6], names(game.tableauLists.get(6)));
		assertEquals("S1", names(game.wastePile));

		// A seven is no neighbour of an ace.
		rig.tap(card(game, "S7"));
		assertSame(card(game, "S7"), top(game.tableauLists.get(1)));

		rig.tap(card(game, "S2"));
		assertSame(card(game, "S2"), top(game.wastePile));
		rig.activity.onClickUndo(null);
		rig.settle();
		assertSame(card(game, "S2"), top(game.tableauLists.get(0)));
		assertSame(card(game, "S1"), top(game.wastePile));

		for (String column : columns) {
			String[] cards = column.split(" ");
			for (int i = cards.length - 1; i >= 0; i--) rig.tap(card(game, cards[i]));
		}
		untilCleared(rig);
		assertEquals(36, game.wastePile.size());
	}

	@Test
	public void golfWrappingAround() {
		// As above, with the king of spades on the second column and its seven in the stock.
		GameRig rig = GameRig.start("61", deal("S6 S5 S4 S3 S2  S11 S10 S9 S8 S13  H8 H9 H10 H11 S12  H3 H4 H5 H6 H7"
				+ "  D4 D3 D2 H1 H2  D9 D8 D7 D6 D5  C10 C11 H12 D11 D10  S1 S7 H13 D1 D12 D13 C1 C2 C3 C4 C5 C6 C7 C8 C9 C12"
				+ " C13"));
		Golf game = (Golf) rig.game();

		// A king goes on an ace here; a two does not go on a king.
		rig.tap(card(game, "S13"));
		assertSame(card(game, "S13"), top(game.wastePile));
		rig.tap(card(game, "S2"));
		assertSame(card(game, "S2"), top(game.tableauLists.get(0)));
	}

	@Test
	public void pyramid() {
		GameRig rig = GameRig.start("5", PYRAMID);
		Pyramid game = (Pyramid) rig.game();
		assertEquals(28, game.pyramidCards.size());
		assertTrue(card(game, "H1").isOpen());
		assertTrue(!card(game, "H4").isOpen());
		assertEquals("D1", names(game.wastePile));

		// An ace and a two make no thirteen.
		rig.drag(card(game, "H1"), card(game, "H2"));
		assertEquals(28, game.pyramidCards.size());

		rig.drag(card(game, "H1"), card(game, "H12"));
		assertEquals(26, game.pyramidCards.size());
		assertTrue(game.removedCards.contains(card(game, "H12")));
		rig.activity.onClickUndo(null);
		rig.settle();
		assertEquals(28, game.pyramidCards.size());
		assertTrue(game.pyramidCards.contains(card(game, "H12")));

		// Row by row from the bottom; a king goes by itself.
		String[] pairs = {"H1 H12", "H2 H11", "H3 H10", "C13", "H4 H9", "H5 H8", "H6 H7", "S1 S12", "S2 S11", "D13",
				"S3 S10", "S4 S9", "S5 S8", "H13", "S6 S7", "S13"};
		for (String pair : pairs) {
			String[] cards = pair.split(" ");
			if (cards.length == 1) rig.tap(card(game, cards[0]));
			else rig.drag(card(game, cards[0]), card(game, cards[1]));
		}
		untilCleared(rig);
		assertEquals(28, game.removedCards.size());
	}

	@Test
	public void pyramid14PairsToFourteen() {
		GameRig rig = GameRig.start("7", PYRAMID);
		Pyramid game = (Pyramid) rig.game();

		rig.drag(card(game, "H1"), card(game, "H12"));
		assertEquals(28, game.pyramidCards.size());
		rig.drag(card(game, "H1"), card(game, "C13"));
		assertEquals("H1 C13", names(game.removedCards));
	}

	@Test
	public void triPeaks() {
		// Three peaks of rows of one, two, three and (sharing their edges) ten cards, dealt row by
		// row; then the stock, whose first card (the ace of spades) is turned up. From the bottom
		// row up, each card left to right is one rank above the last, the king next to the ace.
		GameRig rig = GameRig.start("104", deal("D1 D2 D3  H8 H9 H10 H11 H12 H13  S12 S13 H1 H2 H3 H4 H5 H6 H7"
				+ "  S2 S3 S4 S5 S6 S7 S8 S9 S10 S11  S1 D4 D5 D6 D7 D8 D9 D10 D11 D12 D13 C1 C2 C3 C4 C5 C6 C7 C8 C9 C10 C11"
				+ " C12 C13"));
		TriPeaks game = (TriPeaks) rig.game();
		assertEquals(28, game.pyramidCards.size());
		assertEquals("S1", names(game.wastePile));

		// A jack is no neighbour of an ace.
		rig.tap(card(game, "S11"));
		assertTrue(game.pyramidCards.contains(card(game, "S11")));

		rig.tap(card(game, "S2"));
		assertSame(card(game, "S2"), top(game.wastePile));
		rig.activity.onClickUndo(null);
		rig.settle();
		assertTrue(game.pyramidCards.contains(card(game, "S2")));
		assertSame(card(game, "S1"), top(game.wastePile));

		for (String name : "S2 S3 S4 S5 S6 S7 S8 S9 S10 S11 S12 S13 H1 H2 H3 H4 H5 H6 H7 H8 H9 H10 H11 H12 H13 D1 D2 D3".split(" ")) {
			rig.tap(card(game, name));
		}
		untilCleared(rig);
		assertEquals(29, game.wastePile.size());
	}

	@Test
	public void thirteens() {
		// Two rows of five, then the stock, from which each emptied place is filled in turn; the
		// cards come in pairs that make thirteen, the kings by twos.
		GameRig rig = GameRig.start("16", deal("S1 H12 S2 H11 S3 H10 S4 H9 S5 H8 S6 H7 H1 D12 H2 D11 H3 D10 H4 D9 S13 H13 H5 D8"
				+ " H6 D7 D1 C12 D2 C11 D3 C10 D4 C9 D5 C8 D6 C7 D13 C13 C1 S12 C2 S11 C3 S10 C4 S9 C5 S8 C6 S7"));
		Thirteens game = (Thirteens) rig.game();
		assertEquals("S1 H12 S2 H11 S3 H10 S4 H9 S5 H8", names(game.tableauCards));
		assertSame(card(game, "S6"), top(game.stockPile));

		// An ace and a two make no thirteen.
		rig.drag(card(game, "S1"), card(game, "S2"));
		assertEquals(10, game.tableauCards.size());

		// An ace and a queen go, and the next two cards of the stock take their places.
		rig.drag(card(game, "S1"), card(game, "H12"));
		assertEquals("S1 H12", names(game.alignmentPile));
		assertTrue(game.tableauCards.contains(card(game, "S6")));
		assertTrue(game.tableauCards.contains(card(game, "H7")));
		rig.activity.onClickUndo(null);
		rig.settle();
		assertEquals(10, game.tableauCards.size());
		assertTrue(game.tableauCards.contains(card(game, "S1")));
		assertSame(card(game, "S6"), top(game.stockPile));

		for (String move : ("S1-H12 S6-H7 H1-D12 H2-D11 H3-D10 H4-D9 S13 H13 H5-D8 H6-D7 D1-C12 D2-C11 D3-C10 D4-C9 D5-C8"
				+ " D6-C7 D13 C13 C1-S12 C2-S11 C3-S10 C4-S9 C5-S8 C6-S7 S2-H11 S3-H10 S4-H9 S5-H8").split(" ")) {
			String[] cards = move.split("-");
			if (cards.length == 1) rig.tap(card(game, cards[0]));
			else rig.drag(card(game, cards[0]), card(game, cards[1]));
		}
		untilCleared(rig);
		assertEquals(52, game.alignmentPile.size());
	}
}
