package jp.co.ixvomex.solitaire.games;

import static jp.co.ixvomex.solitaire.games.Cards.card;
import static jp.co.ixvomex.solitaire.games.Cards.deal;
import static jp.co.ixvomex.solitaire.games.Cards.names;
import static jp.co.ixvomex.solitaire.games.Cards.top;
import static jp.co.ixvomex.solitaire.games.Cards.undo;
import static jp.co.ixvomex.solitaire.games.Cards.untilCleared;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.gameparts.TCard;

@RunWith(RobolectricTestRunner.class)
public class KlondikeFamilyTest {
	static int homeCount(TableauBase game) {
		int n = 0;
		for (ArrayList<TCard> home : game.freeCellLists) n += home.size() - 1;
		return n;
	}

	/**
	 * Columns of one to seven cards, all but the top face down, then four face-up cards on each
	 * column but the first: the aces lie under the six of diamonds.
	 */
	static final String YUKON = deal("C7 C13 D13 H12 S12 C11 D10 H10 S10 C9 D8 H8 S8 D7 H7 C5 D5 H5 S5 C4 D4 H3 S3"
			+ " C2 D2 H2 S2 C1  H13 S13 C12 D12 D11 H11 S11 C10 D9 H9 S9 C8 S7 C6 H6 S6 H4 S4 C3 D3 D1 H1 S1 D6");

	@Test
	public void yukon() {
		GameRig rig = GameRig.start("21", YUKON);
		Yukon game = (Yukon) rig.game();
		assertEquals("D8 H8 S8 D7 H7 S7 C6 H6 S6", names(game.tableauLists.get(4)));
		assertFalse(card(game, "D7").isOpen());
		assertTrue(card(game, "H7").isOpen());

		// Not black on black.
		rig.drag(card(game, "S6"), card(game, "C7"));
		assertSame(card(game, "S6"), top(game.tableauLists.get(4)));

		// A face-up card moves with the cards on it, whatever they are.
		rig.drag(card(game, "H6"), card(game, "C7"));
		assertEquals("C7 H6 S6", names(game.tableauLists.get(0)));
		assertSame(card(game, "C6"), top(game.tableauLists.get(4)));
		rig.activity.onClickUndo(null);
		rig.settle();
		assertEquals("C7", names(game.tableauLists.get(0)));
		assertSame(card(game, "S6"), top(game.tableauLists.get(4)));

		rig.drag(card(game, "D6"), card(game, "C7"));
		untilCleared(rig);
		assertEquals(52, homeCount(game));
	}

	@Test
	public void yukonUpOrDownBuildsInSuit() {
		GameRig rig = GameRig.start("58", YUKON);
		Yukon game = (Yukon) rig.game();

		// Not a red six on the seven of clubs here, but its eight, one up.
		rig.drag(card(game, "D6"), card(game, "C7"));
		assertSame(card(game, "D6"), top(game.tableauLists.get(6)));
		rig.drag(card(game, "C8"), card(game, "C7"));
		assertEquals("C7 C8", names(game.tableauLists.get(0)));
	}

	@Test
	public void canfield() {
		// Four columns of one card, the ace of spades as the first foundation card, thirteen reserve
		// cards topped by the queen of clubs with the low cards under it, and the stock in threes.
		GameRig rig = GameRig.start("26", deal("S13 H13 D13 C13 S1 S4 C3 D3 H3 S3 C2 D2 H2 S2 C1 D1 H1 C12 C4 D4 H4 D5 H5 S5"
				+ " H6 S6 C5 S7 C6 D6 C7 D7 H7 D8 H8 S8 H9 S9 C8 S10 C9 D9 C10 D10 H10 D11 H11 S11 H12 S12 C11 D12"));
		Canfield game = (Canfield) rig.game();
		assertEquals("S1", names(game.freeCellLists.get(0)));
		assertSame(card(game, "C12"), top(game.reserve));
		assertEquals("C4 D4 H4", names(game.wastePile));

		// Not black on black.
		rig.drag(card(game, "C12"), card(game, "S13"));
		assertSame(card(game, "C12"), top(game.reserve));

		// The stock turns three more; undo turns them back.
		rig.tap(top(game.stockPile));
		assertEquals("C4 D4 H4 D5 H5 S5", names(game.wastePile));
		rig.activity.onClickUndo(null);
		rig.settle();
		assertEquals("C4 D4 H4", names(game.wastePile));
		assertSame(card(game, "D5"), top(game.stockPile));

		// On a red king: the reserve, then the waste and the stock go home.
		rig.drag(card(game, "C12"), card(game, "H13"));
		untilCleared(rig);
		assertEquals(52, homeCount(game));
	}

	@Test
	public void canfieldUndoAfterTheReserveFilledAColumnAtTheDealTakesBackOneStepAtATime() {
		// At both deals a card goes home by itself and the reserve fills the column it left.
		GameRig rig = GameRig.start("67", "N26083A130702353C091C121923141D210A382825183B2B33240C321736040B01290D22113405391B2A2C371A062715162D03313D");
		Canfield game = (Canfield) rig.game();
		rig.tap(top(game.stockPile));
		TCard drawn = top(game.wastePile);
		assertEquals("C5", Cards.name(drawn));
		rig.drag(drawn, card(game, "C6"));
		assertDrawAndMoveUndoneOneByOne(rig, drawn);

		// Here the drawn card goes into the empty column by itself.
		rig = GameRig.start("129", "N312B013331112726063533342D283B2C2A0C1303153224020A1221042C361A06182B3D0A29143B013A351D3938160B2D09210C2538170D3A1C27043723131702163925071409113407290B22322A08191B0D183D05363C19221D26051528241B373C0312231C081A");
		game = (Canfield) rig.game();
		drawn = top(game.stockPile);
		assertEquals("D6", Cards.name(drawn));
		rig.tap(drawn);
		assertDrawAndMoveUndoneOneByOne(rig, drawn);
	}

	/** The drawn card has left the waste: undo takes back that move, then the draw. */
	private static void assertDrawAndMoveUndoneOneByOne(GameRig rig, TCard drawn) {
		Canfield game = (Canfield) rig.game();
		assertFalse(game.wastePile.contains(drawn));
		undo(rig);
		assertSame(drawn, top(game.wastePile));
		assertTrue(drawn.isOpen());
		undo(rig);
		assertSame(drawn, top(game.stockPile));
		assertFalse(drawn.isOpen());
	}

	@Test
	public void flowerGarden() {
		// Six columns of six from five up, each suit in order; the aces to fours are in the hand.
		GameRig rig = GameRig.start("19", deal("S10 S9 S8 S7 S6 S5  H10 H9 H8 H7 H6 H5  D10 D9 D8 D7 D6 D5  C10 C9 C8 C7 C6 C5"
				+ "  H13 H12 H11 S13 S12 S11  C13 C12 C11 D13 D12 D11  S1 S2 S3 S4 H1 H2 H3 H4 D1 D2 D3 D4 C1 C2 C3 C4"));
		FlowerGarden game = (FlowerGarden) rig.game();
		assertEquals("S1 S2 S3 S4 H1 H2 H3 H4 C1 C2 C3 C4 D1 D2 D3 D4", names(game.hand));

		// A five goes on a six only.
		rig.drag(card(game, "S5"), card(game, "H5"));
		assertSame(card(game, "S5"), top(game.tableauLists.get(0)));

		// A hand card goes on a column by rank, whatever its suit, and back by undo.
		rig.drag(card(game, "S4"), card(game, "H5"));
		assertSame(card(game, "S4"), top(game.tableauLists.get(1)));
		assertEquals(15, game.hand.size());
		rig.activity.onClickUndo(null);
		rig.settle();
		assertEquals(16, game.hand.size());
		assertSame(card(game, "H5"), top(game.tableauLists.get(1)));

		// Each by its upper part, which the next row of the hand leaves free.
		for (String name : "S1 H1 D1 C1 S2 H2 D2 C2 S3 H3 D3 C3 S4 H4 D4 C4".split(" ")) rig.tap(card(game, name), 0.5f, 0.9f);
		untilCleared(rig);
		assertEquals(52, homeCount(game));
	}

	@Test
	public void thievesOfEgypt() {
		// Two decks: 55 cards from seven up in ten columns, ranks falling towards the bottom; the
		// stock holds the queen of hearts, then the low cards rank by rank.
		GameRig rig = GameRig.start("52", deal("S13 S13 D13 S12 S11 H10 D9 D8 H7 C7 H13 D13 H12 H11 H10 D9 D8 H7 C7 H13 C13 D12 H11"
				+ " D10 C9 C8 D7 C13 D12 D11 D10 C9 C8 D7 S12 C12 D11 C10 S8 S7 C12 C11 C10 S8 S7 S11 C11 S9 H8 S10 S9 H8 S10 H9 H9 "
				+ lowCardsAfterQueen(6)));
		ThievesOfEgypt game = (ThievesOfEgypt) rig.game();
		assertEquals("S11 H11 H11 D11 D11 C11 C11 S10 S10", names(game.tableauLists.get(4)));
		TCard queen = top(game.wastePile);
		assertEquals("H12", names(game.wastePile));

		// Not red on red.
		rig.drag(queen, top(game.tableauLists.get(1)));
		assertSame(queen, top(game.wastePile));

		TCard seven = top(game.tableauLists.get(9));
		rig.drag(seven, top(game.tableauLists.get(6)));
		assertSame(seven, top(game.tableauLists.get(6)));
		rig.activity.onClickUndo(null);
		rig.settle();
		assertSame(seven, top(game.tableauLists.get(9)));

		// On a black king: the stock turns up the aces, and everything goes home.
		rig.drag(queen, top(game.tableauLists.get(0)));
		untilCleared(rig);
		assertEquals(104, homeCount(game));
	}
	/**
	 * The low cards of two decks rank by rank, after the queen of hearts: the stock of the games
	 * whose tableau holds the sevens to kings.
	 */
	static String lowCardsAfterQueen(int highest) {
		StringBuilder stock = new StringBuilder("H12");
		for (int no = 1; no <= highest; no++) {
			for (String suit : new String[] {"S", "H", "D", "C"}) stock.append(' ').append(suit).append(no).append(' ').append(suit).append(no);
		}
		return stock.toString();
	}

	@Test
	public void steps() {
		// Two decks: columns of one to seven cards from ten up, all but the top face down; the
		// stock holds the queen of hearts, then the low cards rank by rank.
		GameRig rig = GameRig.start("98", deal("S13  S13 H13  H13 D13 D13  C13 C13 S12 S12  H12 D12 D12 C12 C12  S11 S11 H11 H11"
				+ " D11 D11  C11 C11 S10 S10 H10 H10 D10 " + lowCardsAfterQueen(9) + " D10 C10 C10"));
		Steps game = (Steps) rig.game();
		assertEquals("S11 S11 H11 H11 D11 D11", names(game.tableauLists.get(5)));
		TCard queen = top(game.wastePile);
		assertEquals("H12", names(game.wastePile));

		// Not red on red.
		rig.drag(queen, top(game.tableauLists.get(1)));
		assertSame(queen, top(game.wastePile));

		// A red jack on a black queen, and back by undo; the card under it is turned up and down.
		TCard jack = top(game.tableauLists.get(5));
		TCard under = game.tableauLists.get(5).get(5);
		rig.drag(jack, top(game.tableauLists.get(3)));
		assertSame(jack, top(game.tableauLists.get(3)));
		assertTrue(under.isOpen());
		rig.activity.onClickUndo(null);
		rig.settle();
		assertSame(jack, top(game.tableauLists.get(5)));
		assertFalse(under.isOpen());

		rig.drag(queen, top(game.tableauLists.get(0)));
		untilCleared(rig);
		assertEquals(104, homeCount(game));
	}

	@Test
	public void eagleWing() {
		// Eight columns of one card, the ace of spades as the first foundation card, thirteen
		// reserve cards topped by the queen of clubs with the low cards under it, and the stock.
		GameRig rig = GameRig.start("106", deal("S13 H13 D13 C13 S12 H12 D12 D11 S1 S4 C3 D3 H3 S3 C2 D2 H2 S2 C1 D1 H1 C12"
				+ " H4 D4 C4 S5 H5 D5 C5 S6 H6 D6 C6 S7 H7 D7 C7 S8 H8 D8 C8 S9 H9 D9 C9 S10 H10 D10 C10 S11 H11 C11"));
		EagleWing game = (EagleWing) rig.game();
		assertEquals("S1", names(game.freeCellLists.get(0)));
		assertSame(card(game, "C12"), top(game.reserve));
		assertEquals("H4", names(game.wastePile));

		// Only on a king of its own suit.
		rig.drag(card(game, "C12"), card(game, "S13"));
		assertSame(card(game, "C12"), top(game.reserve));

		rig.tap(top(game.stockPile));
		assertEquals("H4 D4", names(game.wastePile));
		rig.activity.onClickUndo(null);
		rig.settle();
		assertEquals("H4", names(game.wastePile));
		assertSame(card(game, "D4"), top(game.stockPile));

		rig.drag(card(game, "C12"), card(game, "C13"));
		untilCleared(rig);
		assertEquals(52, homeCount(game));
	}

	/** The card of that name on top of a column or of the waste. */
	static TCard playable(TableauBase game, String name) {
		ArrayList<TCard> tops = new ArrayList<>();
		for (ArrayList<TCard> column : game.tableauLists) tops.add(top(column));
		if (!game.wastePile.isEmpty()) tops.add(top(game.wastePile));
		for (TCard card : tops) {
			if (name.equals(Cards.name(card))) return card;
		}
		throw new AssertionError(name + " is not on top");
	}

	@Test
	public void acesAndKings() {
		// Two decks: the four aces in the columns; reserves of kings down to tens and of tens down
		// to sevens; then the stock, whose first card is turned up: the twos to kings for the
		// piles built up from the aces, then the sevens to aces for those built down from kings.
		StringBuilder stock = new StringBuilder();
		for (int no = 2; no <= 13; no++) {
			for (String suit : new String[] {"S", "H", "D", "C"}) stock.append(' ').append(suit).append(no);
		}
		stock.append(" D7 C7");
		for (int no = 6; no >= 1; no--) {
			for (String suit : new String[] {"S", "H", "D", "C"}) stock.append(' ').append(suit).append(no);
		}
		GameRig rig = GameRig.start("121", deal("S1 H1 D1 C1  S10 C11 D11 H11 S11 C12 D12 H12 S12 C13 D13 H13 S13"
				+ "  H7 S7 C8 D8 H8 S8 C9 D9 H9 S9 C10 D10 H10" + stock));
		AcesAndKings game = (AcesAndKings) rig.game();
		assertEquals("S13", Cards.name(top(game.listsReserve.get(0))));
		assertEquals("H10", Cards.name(top(game.listsReserve.get(1))));
		assertEquals("S2", names(game.wastePile));

		// A column holds one card.
		TCard king = top(game.listsReserve.get(0));
		rig.drag(king, top(game.tableauLists.get(0)));
		assertSame(king, top(game.listsReserve.get(0)));

		// An ace goes up; the stock's next card fills its column. Undo puts both back.
		TCard ace = top(game.tableauLists.get(0));
		rig.tap(ace);
		assertEquals("S1", names(game.freeCellLists.get(0)));
		assertEquals("H2", Cards.name(top(game.tableauLists.get(0))));
		rig.activity.onClickUndo(null);
		rig.settle();
		assertSame(ace, top(game.tableauLists.get(0)));
		assertEquals("H2", Cards.name(top(game.stockPile)));

		for (int i = 0; i < 4; i++) rig.tap(top(game.tableauLists.get(i)));
		for (int i = 0; i < 26; i++) rig.tap(top(game.listsReserve.get(i < 13 ? 0 : 1)));
		for (String name : stock.toString().trim().split(" ")) rig.tap(playable(game, name));
		untilCleared(rig);
		assertEquals(104, homeCount(game));
	}

	@Test
	public void cruel() {
		// The aces start on the foundations; twelve columns of four, the jack of spades on three
		// twos and the three of hearts on the fourth.
		GameRig rig = GameRig.start("73", deal("S1 H1 D1 C1 C2 D2 H2 S11 S4 S3 S2 H3 H7 H6 H5 H4 H11 H10 H9 H8 S8 S7 S6 S5 H13"
				+ " H12 S10 S9 D4 D3 S13 S12 D8 D7 D6 D5 D13 D12 D11 D10 C6 C5 C4 C3 C10 C9 C8 C7 C13 C12 C11 D9"));
		Cruel game = (Cruel) rig.game();
		assertEquals(4, homeCount(game));
		assertEquals("C2 D2 H2 S11", names(game.tableauLists.get(0)));

		// Only on the next card of its suit.
		rig.drag(card(game, "S11"), card(game, "D10"));
		assertSame(card(game, "S11"), top(game.tableauLists.get(0)));

		rig.drag(card(game, "D9"), card(game, "D10"));
		assertSame(card(game, "D9"), top(game.tableauLists.get(8)));
		rig.activity.onClickUndo(null);
		rig.settle();
		assertSame(card(game, "D9"), top(game.tableauLists.get(11)));

		rig.drag(card(game, "S11"), card(game, "S12"));
		untilCleared(rig);
		assertEquals(52, homeCount(game));
	}

	@Test
	public void batsford() {
		// Two decks: columns of one to ten cards from seven up, all but the top face down; the
		// stock holds the queen of hearts, then the low cards rank by rank.
		GameRig rig = GameRig.start("55", deal("S13  S13 H13  H13 D13 D13  C13 C13 S12 S12  H12 D12 D12 C12 C12  S11 S11 H11 H11"
				+ " D11 D11  C11 C11 S10 S10 H10 H10 D10  D10 C10 C10 S9 S9 H9 H9 D9  D9 C9 C9 S8 S8 H8 H8 D8 D8"
				+ "  C8 C8 S7 S7 H7 H7 D7 D7 C7 C7 " + lowCardsAfterQueen(6)));
		Batsford game = (Batsford) rig.game();
		TCard queen = top(game.wastePile);
		assertEquals("H12", names(game.wastePile));

		// Not red on red.
		rig.drag(queen, top(game.tableauLists.get(1)));
		assertSame(queen, top(game.wastePile));

		// A king may go to the reserve, and back by undo.
		TCard king = top(game.tableauLists.get(1));
		rig.drag(king, game.reserveCards.get(0));
		assertSame(king, top(game.reserveCards));
		assertTrue(top(game.tableauLists.get(1)).isOpen());
		rig.activity.onClickUndo(null);
		rig.settle();
		assertSame(king, top(game.tableauLists.get(1)));
		assertEquals(1, game.reserveCards.size());

		rig.drag(queen, top(game.tableauLists.get(0)));
		untilCleared(rig);
		assertEquals(104, homeCount(game));
	}
}
