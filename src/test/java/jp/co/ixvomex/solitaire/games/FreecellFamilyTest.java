package jp.co.ixvomex.solitaire.games;

import static jp.co.ixvomex.solitaire.games.Cards.card;
import static jp.co.ixvomex.solitaire.games.Cards.deal;
import static jp.co.ixvomex.solitaire.games.Cards.names;
import static jp.co.ixvomex.solitaire.games.Cards.rows;
import static jp.co.ixvomex.solitaire.games.Cards.top;
import static jp.co.ixvomex.solitaire.games.Cards.untilCleared;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.gameparts.TCard;

@RunWith(RobolectricTestRunner.class)
public class FreecellFamilyTest {
	@Test
	public void freecell() {
		// The aces lie under the six of hearts; the other columns are each a suit in order.
		GameRig rig = GameRig.start("4", deal(rows(
				"S13 S12 S11 S10 S9 S8 S7", "H13 H12 H11 H10 H9 H8 H7", "C13 C12 C11 C10 C9 C8 C7", "D13 D12 D11 D10 D9 D8 D7",
				"D2 C1 D1 H1 S1 H6", "D3 S6 S5 S4 S3 S2", "D6 D5 H5 H4 H3 H2", "D4 C6 C5 C4 C3 C2")));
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
}
