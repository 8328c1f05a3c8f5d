package jp.co.ixvomex.solitaire.games;

import static jp.co.ixvomex.solitaire.games.Cards.card;
import static jp.co.ixvomex.solitaire.games.Cards.deal;
import static jp.co.ixvomex.solitaire.games.Cards.names;
import static jp.co.ixvomex.solitaire.games.Cards.rows;
import static jp.co.ixvomex.solitaire.games.Cards.top;
import static jp.co.ixvomex.solitaire.games.Cards.untilCleared;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.gameparts.TCard;

@RunWith(RobolectricTestRunner.class)
public class FreecellFamilyTest {
	/** Eight columns dealt row by row: the aces lie under the six of hearts, the rest in suits. */
	static final String FREECELL = deal(rows(
			"S13 S12 S11 S10 S9 S8 S7", "H13 H12 H11 H10 H9 H8 H7", "C13 C12 C11 C10 C9 C8 C7", "D13 D12 D11 D10 D9 D8 D7",
			"D2 C1 D1 H1 S1 H6", "D3 S6 S5 S4 S3 S2", "D6 D5 H5 H4 H3 H2", "D4 C6 C5 C4 C3 C2"));

	@Test
	public void freecell() {
		GameRig rig = GameRig.start("4", FREECELL);
		Freecell game = (Freecell) rig.game();
		assertEquals("D2 C1 D1 H1 S1 H6", names(game.tableauLists.get(4)));
		TCard six = card(game, "H6");

		// Not on a red seven.
		rig.drag(six, card(game, "H7"));
		assertSame(six, top(game.tableauLists.get(4)));

		// Any card may go to a free cell; undo brings it back.
		TCard two = card(game, "S2");
		rig.drag(two, game.freeCells.get(0).get(0));
		assertSame(two, top(game.freeCells.get(0)));
		assertEquals("D3 S6 S5 S4 S3", names(game.tableauLists.get(5)));
		rig.activity.onClickUndo(null);
		rig.settle();
		assertEquals(1, game.freeCells.get(0).size());
		assertSame(two, top(game.tableauLists.get(5)));

		// On a black seven: the aces are free, and every card goes home.
		rig.drag(six, card(game, "S7"));
		untilCleared(rig);
		for (ArrayList<TCard> home : game.freeCellLists) assertEquals(14, home.size());
	}

	@Test
	public void bakersGameBuildsInSuit() {
		GameRig rig = GameRig.start("17", FREECELL);
		Freecell game = (Freecell) rig.game();
		TCard six = card(game, "H6");

		// Not on a black seven here, but on the seven of hearts.
		rig.drag(six, card(game, "S7"));
		assertSame(six, top(game.tableauLists.get(4)));
		rig.drag(six, card(game, "H7"));
		untilCleared(rig);
	}

	@Test
	public void doubleFreecell() {
		// Two decks: an ace of each suit starts on the foundations, and the four twos lie under the
		// jack of spades. The first round of each suit lies in columns 1 to 3 and on top of columns
		// 8 and 9; each second round starts with the ace on top of columns 4 to 7.
		String[] columns = {"S7 S6 S5 S4 S3 S2 D2 C2 H2 S11",
				"C11 H11 H10 H9 H8 H7 H6 H5 H4 H3", "D11 D10 C10 C9 C8 C7 C6 C5 C4 C3", "S10 S9 S8 D9 D8 D7 D6 D5 D4 D3",
				"H10 H9 H8 H7 H6 H5 H4 H3 H2 H1", "C10 C9 C8 C7 C6 C5 C4 C3 C2 C1",
				"D10 D9 D8 D7 D6 D5 D4 D3 D2 D1", "S10 S9 S8 S7 S6 S5 S4 S3 S2 S1",
				"C13 C12 C11 C13 C12 H13 H12 H11 H13 H12", "S13 S12 S11 S13 S12 D13 D12 D11 D13 D12"};
		GameRig rig = GameRig.start("87", deal("H1 C1 D1 S1 " + rows(columns)));
		DoubleFreecell game = (DoubleFreecell) rig.game();
		assertEquals(columns[9], names(game.tableauLists.get(9)));
		TCard jack = top(game.tableauLists.get(0));

		// Only a king goes on an ace.
		rig.drag(jack, top(game.tableauLists.get(4)));
		assertSame(jack, top(game.tableauLists.get(0)));

		TCard three = top(game.tableauLists.get(1));
		rig.drag(three, game.freeCells.get(5).get(0));
		assertSame(three, top(game.freeCells.get(5)));
		rig.activity.onClickUndo(null);
		rig.settle();
		assertSame(three, top(game.tableauLists.get(1)));

		// On a red queen: the twos are free, and both decks go home, each foundation from ace to
		// king twice.
		rig.drag(jack, top(game.tableauLists.get(8)));
		untilCleared(rig);
		for (ArrayList<TCard> home : game.freeCellLists) assertEquals(27, home.size());
	}

	@Test
	public void eightOff() {
		// Columns of six dealt one after the other, then a card to each of the first four reserves:
		// the aces lie under the seven of diamonds, the rest in runs of one suit.
		GameRig rig = GameRig.start("59", deal("D6 C1 D1 H1 S1 D7  S7 S6 S5 S4 S3 S2  S13 S12 S11 S10 S9 S8"
				+ "  H7 H6 H5 H4 H3 H2  H13 H12 H11 H10 H9 H8  C7 C6 C5 C4 C3 C2  C13 C12 C11 C10 C9 C8"
				+ "  D13 D12 D11 D10 D9 D8  D2 D3 D4 D5"));
		EightOff game = (EightOff) rig.game();
		assertEquals("D6 C1 D1 H1 S1 D7", names(game.tableauLists.get(0)));
		assertEquals("D5", names(game.reserveLists.get(3)));
		TCard seven = card(game, "D7");

		// Only on the eight of its own suit.
		rig.drag(seven, card(game, "S8"));
		assertSame(seven, top(game.tableauLists.get(0)));

		// A free reserve takes any card; undo brings it back.
		TCard two = card(game, "S2");
		rig.drag(two, game.reserveLists.get(4).get(0));
		assertSame(two, top(game.reserveLists.get(4)));
		rig.activity.onClickUndo(null);
		rig.settle();
		assertEquals(1, game.reserveLists.get(4).size());
		assertSame(two, top(game.tableauLists.get(1)));

		rig.drag(seven, card(game, "D8"));
		untilCleared(rig);
		for (ArrayList<TCard> home : game.freeCellLists) assertEquals(14, home.size());
	}

	@Test
	public void bakersDozen() {
		// Thirteen columns of four dealt one after the other: the two of spades covers three aces,
		// the three of spades the fourth.
		GameRig rig = GameRig.start("46", deal("D1 H1 S1 S2  S5 S4 C1 S3  S9 S8 S7 S6  S13 S12 S11 S10"
				+ "  H5 H4 H3 H2  H9 H8 H7 H6  H13 H12 H11 H10  D5 D4 D3 D2  D9 D8 D7 D6  D13 D12 D11 D10"
				+ "  C5 C4 C3 C2  C9 C8 C7 C6  C13 C12 C11 C10"));
		BakersDozen game = (BakersDozen) rig.game();
		assertEquals("D1 H1 S1 S2", names(game.tableauLists.get(0)));
		TCard two = card(game, "S2");

		// A two goes on a three only.
		rig.drag(two, card(game, "D6"));
		assertSame(two, top(game.tableauLists.get(0)));

		// Of any suit: the two of hearts on the three of spades, and back by undo.
		TCard heart = card(game, "H2");
		rig.drag(heart, card(game, "S3"));
		assertSame(heart, top(game.tableauLists.get(1)));
		rig.activity.onClickUndo(null);
		rig.settle();
		assertSame(heart, top(game.tableauLists.get(4)));

		rig.drag(two, card(game, "S3"));
		untilCleared(rig);
		for (ArrayList<TCard> home : game.freeCellLists) assertEquals(14, home.size());
	}

	@Test
	public void eightOffWithTheFoundationsFromTheFirstCardsRank() {
		// Seven columns of seven: the first card and the next two of its rank (fives) start three
		// foundations; the six of spades, the fourth five and the six of clubs top columns.
		GameRig rig = GameRig.start("78", deal("S5 H5 D5  S1 S2 S3 S4 S7 S8 S6  S9 S10 S11 S12 S13 H1 C5  H2 H3 H4 H6 H8 H9 H7"
				+ "  H10 H11 H12 H13 D1 D2 D3  D4 D6 D7 D8 D9 D10 D11  D12 D13 C1 C2 C3 C4 C6  C7 C8 C9 C10 C11 C12 C13"));
		EightOff game = (EightOff) rig.game();
		rig.settle();

		// The six goes up on its five, and the last five starts the fourth foundation.
		assertEquals("S5 S6", names(game.freeCellLists.get(0)));
		assertEquals("C5 C6", names(game.freeCellLists.get(3)));
		// A seven does not go on a five.
		rig.drag(card(game, "H7"), card(game, "H5"));
		assertSame(card(game, "H7"), top(game.tableauLists.get(2)));
	}

	@Test
	public void bakersDozenOfEightColumnsFillsEmptyColumns() {
		// The aces start on the foundations; the first of eight columns of six goes home by
		// itself.
		GameRig rig = GameRig.start("85", deal("S1 H1 D1 C1  H3 S3 C2 D2 H2 S2  S4 S5 S6 S7 S8 S9  S10 S11 S12 S13 H4 H5"
				+ "  H6 H7 H8 H9 H10 H11  H12 H13 D3 D4 D5 D6  D7 D8 D9 D10 D11 D12  D13 C3 C4 C5 C6 C7  C8 C9 C10 C11 C12 C13"));
		BakersDozen game = (BakersDozen) rig.game();
		rig.settle();
		assertEquals(1, game.tableauLists.get(0).size());
		TCard nine = card(game, "S9");

		// A nine goes on a ten only, or into the empty column.
		rig.drag(nine, card(game, "D12"));
		assertSame(nine, top(game.tableauLists.get(1)));
		rig.drag(nine, game.tableauLists.get(0).get(0));
		assertSame(nine, top(game.tableauLists.get(0)));
	}
}
