package jp.co.ixvomex.solitaire.games;

import static jp.co.ixvomex.solitaire.games.Deals.deal;
import static jp.co.ixvomex.solitaire.games.Deals.names;
import static jp.co.ixvomex.solitaire.games.Deals.real;
import static jp.co.ixvomex.solitaire.games.Deals.top;
import static jp.co.ixvomex.solitaire.games.ThievesFamilyTest.col;
import static jp.co.ixvomex.solitaire.games.ThievesFamilyTest.undo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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

		TCard king = top(col(game, 0));
		rig.tap(king);
		assertEquals(0, real(col(game, 0)));
		// An ace on a two.
		TCard ace = top(col(game, 1));
		rig.drag(ace, top(col(game, 3)));
		assertSame(ace, top(col(game, 1)));
		undo(rig);
		assertSame(king, top(col(game, 0)));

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
		assertTrue(Deals.playOut(rig, 10));
	}
}
