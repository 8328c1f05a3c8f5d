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

import jp.co.ixvomex.solitaire.gameparts.TCard;

/** Games won by arranging the dealt cards in place. */
@RunWith(RobolectricTestRunner.class)
public class ArrangementFamilyTest {

	@Test
	public void fifteenPuzzle() {
		// Thirteen open columns of four and two empty ones; a card goes onto one of its rank in
		// a column of fewer than four, or into an empty column. Won with each rank in a column.
		StringBuilder cards = new StringBuilder("S1 H1 C1 S2  H2 C2 D2 D1 ");
		for (int no = 3; no <= 13; no++) cards.append("S" + no + " H" + no + " C" + no + " D" + no + " ");
		GameRig rig = GameRig.start("60", deal(1, cards.toString()));
		CardGame game = rig.game();
		for (int i = 0; i < 15; i++) assertEquals(names(column(game, i)), i < 13 ? 4 : 0, real(column(game, i)));

		TCard two = top(column(game, 0));
		rig.drag(two, column(game, 13).get(0));
		assertSame(two, top(column(game, 13)));
		// An ace on a three.
		assertRefused(rig, top(column(game, 1)), top(column(game, 2)));
		undo(rig);
		assertSame(two, top(column(game, 0)));

		rig.drag(two, column(game, 13).get(0));
		rig.drag(top(column(game, 1)), top(column(game, 0)));
		rig.drag(two, top(column(game, 1)));
		Cards.untilCleared(rig, 10);
	}

	@Test
	public void gaps() {
		// 70: four rows of thirteen open cards, the aces taken out to leave gaps. A card goes into
		// the gap right of the card one below it in its suit. Won with each row a suit from the
		// two to the king.
		StringBuilder cards = new StringBuilder();
		for (String suit : new String[] {"S", "H", "C", "D"}) {
			for (int no = 2; no <= 12; no++) cards.append(suit + no + " ");
			cards.append(suit + "1 " + suit + "13 ");
		}
		GameRig rig = GameRig.start("70", deal(1, cards.toString()));
		CardGame game = rig.game();
		for (int i = 0; i < 4; i++) assertEquals(names(column(game, i)), 12, real(column(game, i)));
		TCard king = null, two = null;
		for (TCard card : column(game, 0)) {
			if (card.no == 13) king = card;
			if (card.no == 2) two = card;
		}
		assertEquals(12, king.getValue1());
		rig.tap(king);
		assertEquals(11, king.getValue1());
		// No gap after an ace or at a row's start: the two stays.
		rig.tap(two);
		assertEquals(0, two.getValue1());
		undo(rig);
		assertEquals(12, king.getValue1());

		for (int i = 0; i < 4; i++) {
			for (TCard card : column(game, i)) {
				if (card.no == 13) rig.tap(card);
			}
		}
		Cards.untilCleared(rig, 10);
	}

	@Test
	public void maze() {
		// 76: the cards without the kings and six gaps in 54 places ("-10" in the deal string). A
		// card goes into a gap after the card one below it in its suit, or before the card one
		// above it; an ace after any queen. Won with the suits in order from ace to queen.
		StringBuilder cards = new StringBuilder("N");
		for (int type = 0; type < 4; type++) {
			for (int no = 1; no <= (type < 3 ? 12 : 10); no++) cards.append(type).append((char) (no < 10 ? '0' + no : 'A' + no - 10));
		}
		cards.append("-103B3C-10-10-10-10-10");
		GameRig rig = GameRig.start("76", cards.toString());
		Maze game = (Maze) rig.game();
		assertEquals(48, real(column(game, 0)));
		TCard jack = null, queen = null, five = null;
		for (TCard card : column(game, 0)) {
			if (card.type == 3 && card.no == 11) jack = card;
			if (card.type == 3 && card.no == 12) queen = card;
			if (card.type == 0 && card.no == 5) five = card;
		}
		assertEquals(47, jack.getValue1());
		rig.tap(jack);
		assertEquals(46, jack.getValue1());
		rig.tap(five);
		assertEquals(4, five.getValue1());
		undo(rig);
		assertEquals(47, jack.getValue1());

		rig.tap(jack);
		rig.tap(queen);
		Cards.untilCleared(rig, 10);
	}
}
