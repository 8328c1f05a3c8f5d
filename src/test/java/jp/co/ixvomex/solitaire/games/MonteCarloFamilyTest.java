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

@RunWith(RobolectricTestRunner.class)
public class MonteCarloFamilyTest {
	/** Pairs of a rank in turn: five rows of five, the rest in the stock. */
	static final String MONTE_CARLO = deal("D2 C2 S1 H1 D11 C11 D6 C6 S7 H7 S6 H6 S8 H8 S11 H11 D10 C10 D8 C8 S5 H5 S3 H3 D9"
			+ " C9 S4 H4 D5 C5 S12 H12 D7 C7 S10 H10 D13 C13 D3 C3 D4 C4 S9 H9 S2 H2 D1 C1 D12 C12 S13 H13");

	@Test
	public void monteCarlo() {
		GameRig rig = GameRig.start("10", MONTE_CARLO);
		MonteCarlo game = (MonteCarlo) rig.game();
		assertTrue(names(game.shuffleCards).startsWith("D2 C2 S1 H1 D11 C11 "));
		assertEquals(25, game.shuffleCards.size());

		// The jacks are at the ends of two rows, not neighbours.
		rig.tap(card(game, "D11"));
		assertEquals(25, game.shuffleCards.size());

		rig.tap(card(game, "C2"));
		assertEquals("D2 C2", names(game.alignmentCards));
		rig.activity.onClickUndo(null);
		rig.settle();
		assertEquals(25, game.shuffleCards.size());
		assertTrue(game.shuffleCards.contains(card(game, "D2")));

		// Each pair goes by a tap on its second card; a tap on the stock closes the gaps and deals.
		for (String move : ("C2 H1 C6 H7 H6 H8 C10 C8 H5 H3 stock C11 H11 H4 C5 H12 C7 C13 C3 C4 H9 stock C9 H10 C1 C12 H13"
				+ " stock H2").split(" ")) {
			rig.tap(move.equals("stock") ? top(game.stockPile) : card(game, move));
		}
		untilCleared(rig);
		assertEquals(52, game.alignmentCards.size());
	}

	@Test
	public void monteCarloWithTheStockClosesTheGapsByItself() {
		GameRig rig = GameRig.start("11", MONTE_CARLO);
		MonteCarlo game = (MonteCarlo) rig.game();
		assertEquals(28, game.stockPile.size());

		rig.tap(card(game, "C2"));
		assertEquals("D2 C2", names(game.alignmentCards));
		assertEquals(25, game.shuffleCards.size());
		assertEquals(26, game.stockPile.size());
		assertTrue(names(game.shuffleCards).startsWith("S1 H1 D11 C11 "));
	}

	@Test
	public void accordion() {
		// Each card shares its suit or its rank with the one before.
		StringBuilder order = new StringBuilder();
		for (int no = 1; no <= 13; no++) order.append(" S").append(no);
		for (int no = 13; no >= 1; no--) order.append(" H").append(no);
		for (int no = 1; no <= 13; no++) order.append(" D").append(no);
		for (int no = 13; no >= 1; no--) order.append(" C").append(no);
		String[] cards = order.toString().trim().split(" ");
		GameRig rig = GameRig.start("25", deal(order.toString()));
		Accordion game = (Accordion) rig.game();
		assertEquals(53, game.stockPile.size());
		for (int i = 0; i < 4; i++) rig.tap(top(game.stockPile));
		assertEquals("S1 S2 S3 S4", names(game.shuffleCards));

		// A card takes the place of one of its suit one or three places back, not two.
		rig.drag(card(game, "S3"), card(game, "S1"));
		assertEquals("S1 S2 S3 S4", names(game.shuffleCards));

		rig.drag(card(game, "S4"), card(game, "S1"));
		assertEquals("S4 S2 S3", names(game.shuffleCards));
		rig.activity.onClickUndo(null);
		rig.settle();
		assertEquals("S1 S2 S3 S4", names(game.shuffleCards));

		// Each card played onto the one before it, which it replaces.
		for (int i = 1; i < cards.length; i++) {
			if (i >= 4) rig.tap(top(game.stockPile));
			rig.tap(card(game, cards[i]));
			assertSame(card(game, cards[i]), game.shuffleCards.get(0));
		}
		untilCleared(rig);
		assertEquals(51, game.alignmentCards.size());
	}

	@Test
	public void royalMarriage() {
		// The queen of hearts is dealt first and the king last; between them the suits in order.
		StringBuilder order = new StringBuilder("H12");
		for (String suit : new String[] {"S", "D", "C"}) {
			for (int no = 1; no <= 13; no++) order.append(' ').append(suit).append(no);
		}
		for (int no = 1; no <= 11; no++) order.append(" H").append(no);
		GameRig rig = GameRig.start("15", deal(order + " H13"));
		RoyalMarriage game = (RoyalMarriage) rig.game();
		assertEquals(order + " H13", names(game.shuffleCards));

		// The ace of spades lies between the queen of hearts and the two of spades.
		rig.tap(card(game, "S1"));
		assertEquals(52, game.shuffleCards.size());

		rig.tap(card(game, "S2"));
		assertEquals("H12 S1 S3 S4", names(game.shuffleCards).substring(0, 12));
		rig.activity.onClickUndo(null);
		rig.settle();
		assertEquals(order + " H13", names(game.shuffleCards));

		for (String name : ("S2 S3 S4 S5 S6 S7 S8 S9 S10 S1 S11 D2 D3 D4 D5 D6 D7 D8 D9 D10 D11 S13 S12 D1 C2 C3 C4 C5 C6 C7"
				+ " C8 C9 C10 C11 D13 D12 C1 C12 C13 H1 H2 H3 H4 H5 H6 H7 H8 H9 H10 H11").split(" ")) {
			rig.tap(card(game, name));
		}
		untilCleared(rig);
		assertEquals("H12 H13", names(game.shuffleCards));
	}

	@Test
	public void concentration() {
		// The 28-card game: eights to kings and aces, face down, each rank's four together.
		StringBuilder order = new StringBuilder();
		for (int no : new int[] {8, 9, 10, 11, 12, 13, 1}) {
			for (String suit : new String[] {"S", "H", "D", "C"}) order.append(' ').append(suit).append(no);
		}
		String[] cards = order.toString().trim().split(" ");
		GameRig rig = GameRig.start("89", deal(order.toString()));
		Concentration game = (Concentration) rig.game();
		assertEquals(28, game.shuffleCards.size());
		assertFalse(card(game, "S8").isOpen());

		// An eight and a nine are shown and turned back.
		rig.tap(card(game, "S8"));
		assertTrue(card(game, "S8").isOpen());
		rig.tap(card(game, "S9"));
		assertEquals(28, game.shuffleCards.size());
		assertFalse(card(game, "S8").isOpen());

		rig.tap(card(game, "S8"));
		rig.tap(card(game, "H8"));
		assertEquals("S8 H8", names(game.alignmentCards));
		rig.activity.onClickUndo(null);
		rig.settle();
		assertEquals(28, game.shuffleCards.size());
		assertFalse(card(game, "H8").isOpen());

		for (String name : cards) rig.tap(card(game, name));
		untilCleared(rig);
		assertEquals(28, game.alignmentCards.size());
	}

	@Test
	public void couple() {
		// Each rank's four cards come from the stock together.
		StringBuilder order = new StringBuilder();
		for (int no = 1; no <= 13; no++) {
			for (String suit : new String[] {"S", "H", "D", "C"}) order.append(' ').append(suit).append(no);
		}
		String[] cards = order.toString().trim().split(" ");
		GameRig rig = GameRig.start("138", deal(order.toString()));
		Couple game = (Couple) rig.game();
		for (int i = 0; i < 3; i++) rig.tap(top(game.stockPile));
		assertEquals("S1 H1 D1", names(game.shuffleCards));

		// The first and the third card of a row are no neighbours.
		rig.drag(card(game, "D1"), card(game, "S1"));
		assertEquals("S1 H1 D1", names(game.shuffleCards));

		rig.drag(card(game, "D1"), card(game, "H1"));
		assertEquals("S1", names(game.shuffleCards));
		rig.activity.onClickUndo(null);
		rig.settle();
		assertEquals("S1 H1 D1", names(game.shuffleCards));

		rig.tap(card(game, "H1"));
		assertEquals("D1", names(game.shuffleCards));
		rig.tap(top(game.stockPile));
		rig.tap(card(game, "C1"));
		for (int i = 4; i < cards.length; i += 2) {
			rig.tap(top(game.stockPile));
			rig.tap(top(game.stockPile));
			rig.tap(card(game, cards[i + 1]));
			assertEquals("", names(game.shuffleCards));
		}
		untilCleared(rig);
		assertEquals(52, game.alignmentCards.size());
	}
}
