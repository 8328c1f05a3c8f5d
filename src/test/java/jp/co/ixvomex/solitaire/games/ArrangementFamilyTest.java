package jp.co.ixvomex.solitaire.games;

import static jp.co.ixvomex.solitaire.games.Deals.deal;
import static jp.co.ixvomex.solitaire.games.Deals.names;
import static jp.co.ixvomex.solitaire.games.Deals.real;
import static jp.co.ixvomex.solitaire.games.Deals.top;
import static jp.co.ixvomex.solitaire.games.ThievesFamilyTest.assertRefused;
import static jp.co.ixvomex.solitaire.games.ThievesFamilyTest.col;
import static jp.co.ixvomex.solitaire.games.ThievesFamilyTest.undo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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
		for (int i = 0; i < 15; i++) assertEquals(names(col(game, i)), i < 13 ? 4 : 0, real(col(game, i)));

		TCard two = top(col(game, 0));
		rig.drag(two, col(game, 13).get(0));
		assertSame(two, top(col(game, 13)));
		// An ace on a three.
		assertRefused(rig, top(col(game, 1)), top(col(game, 2)));
		undo(rig);
		assertSame(two, top(col(game, 0)));

		rig.drag(two, col(game, 13).get(0));
		rig.drag(top(col(game, 1)), top(col(game, 0)));
		rig.drag(two, top(col(game, 1)));
		assertTrue(Deals.playOut(rig, 10));
	}
}
