package jp.co.ixvomex.solitaire.games;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Assert;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.gameparts.TCard;

/**
 * Deal strings and small checks for the rule tests: cards are written as a suit letter (S, H, C,
 * D: types 0 to 3) and a rank (1 to 13), e.g. "H12" for the queen of hearts.
 */
final class Cards {
	private Cards() {
	}

	/** The deal string (CardGame.parseDeal's "N" form) of the cards in the order given. */
	static String deal(String cards) {
		StringBuilder sb = new StringBuilder("N");
		for (String card : cards.trim().split("\\s+")) {
			int no = Integer.parseInt(card.substring(1));
			sb.append("SHCD".indexOf(card.charAt(0))).append((char) (no < 10 ? '0' + no : 'A' + no - 10));
		}
		return sb.toString();
	}

	/**
	 * The deal string of the named cards in order, then every card of the decks not named, rank by
	 * rank from the kings (diamonds first) down to the aces.
	 */
	static String deal(int decks, String named) {
		int[][] left = new int[4][14];
		for (int[] suit : left) java.util.Arrays.fill(suit, decks);
		StringBuilder cards = new StringBuilder();
		for (String card : named.trim().split("\\s+")) {
			if (card.isEmpty()) continue;
			int type = "SHCD".indexOf(card.charAt(0));
			int no = Integer.parseInt(card.substring(1));
			if (type < 0 || no < 1 || no > 13 || left[type][no]-- <= 0) throw new IllegalArgumentException(card);
			cards.append(card).append(' ');
		}
		for (int no = 13; no >= 1; no--) {
			for (int type = 3; type >= 0; type--) {
				while (left[type][no]-- > 0) cards.append("SHCD".charAt(type)).append(no).append(' ');
			}
		}
		return deal(cards.toString());
	}

	/**
	 * The cards of columns dealt row by row, left to right (each column written from its bottom
	 * card up), in the order of the deal.
	 */
	static String rows(String... columns) {
		ArrayList<String[]> cols = new ArrayList<>();
		int height = 0;
		for (String column : columns) {
			String[] cards = column.trim().split("\\s+");
			cols.add(cards);
			height = Math.max(height, cards.length);
		}
		StringBuilder sb = new StringBuilder();
		for (int row = 0; row < height; row++) {
			for (String[] cards : cols) {
				if (row < cards.length) sb.append(cards[row]).append(' ');
			}
		}
		return sb.toString();
	}

	/** The card of the given name ("H12") among the game's cards. */
	static TCard card(CardGame game, String name) {
		int type = "SHCD".indexOf(name.charAt(0));
		int no = Integer.parseInt(name.substring(1));
		for (TCard card : game.allCards) {
			if (card.type == type && card.no == no) return card;
		}
		throw new AssertionError("no card " + name);
	}

	static String name(TCard card) {
		return card.type >= 0 && card.type < 4 ? "SHCD".charAt(card.type) + String.valueOf(card.no) : "(" + card.type + ")";
	}

	static TCard top(ArrayList<TCard> pile) {
		return pile.get(pile.size() - 1);
	}

	/** The pile's real cards (not its base or marker cards). */
	static int real(ArrayList<TCard> pile) {
		int n = 0;
		for (TCard card : pile) {
			if (card.type >= 0) n++;
		}
		return n;
	}

	static int realIn(ArrayList<ArrayList<TCard>> piles) {
		int n = 0;
		for (ArrayList<TCard> pile : piles) n += real(pile);
		return n;
	}

	/** The names of the pile's cards from the bottom up, base cards left out. */
	static String names(ArrayList<TCard> pile) {
		StringBuilder sb = new StringBuilder();
		for (TCard card : pile) {
			if (card.type < 0) continue;
			if (sb.length() > 0) sb.append(' ');
			sb.append(name(card));
		}
		return sb.toString();
	}

	/**
	 * Runs frames until the game is cleared (60 s of game time at most), answering yes where the
	 * game asks whether to finish by itself; fails if it is not.
	 */
	static void untilCleared(GameRig rig) {
		untilCleared(rig, 60);
	}

	/** As untilCleared, with the most game time to run given in seconds. */
	static void untilCleared(GameRig rig, int seconds) {
		CardGame game = rig.game();
		String finish = rig.activity.getString(R.string.confirm_auto_finish);
		for (int i = 0; i < seconds * 10 && !game.cleared; i++) {
			rig.run(0.1f);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing() && finish.equals(String.valueOf(Shadows.shadowOf(dialog).getMessage()))) {
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			}
		}
		if (!game.cleared) throw new AssertionError("the game was not cleared:" + piles(game));
	}

	/** The game's column (tableau pile) i. */
	static ArrayList<TCard> column(CardGame game, int i) {
		return ((TableauBase) game).tableauLists.get(i);
	}

	/** Drags card onto target: it must go back where it was. */
	static void assertRefused(GameRig rig, TCard card, TCard target) {
		ArrayList<TCard> pile = column(rig.game(), card.getListIndex());
		float x = card.getX(), y = card.getY();
		rig.drag(card, target);
		Assert.assertSame(card, top(pile));
		Assert.assertEquals(x, card.getX(), 0.5f);
		Assert.assertEquals(y, card.getY(), 0.5f);
	}

	/**
	 * The top card of column 0 goes onto column 1 by a tap, the top card of column 2 is refused on
	 * column 3, and undo puts the first card back.
	 */
	static void tapMoveRefuseUndo(GameRig rig) {
		CardGame game = rig.game();
		TCard moved = top(column(game, 0));
		rig.tap(moved);
		Assert.assertSame(moved, top(column(game, 1)));
		assertRefused(rig, top(column(game, 2)), top(column(game, 3)));
		undo(rig);
		Assert.assertSame(moved, top(column(game, 0)));
	}

	/** Presses the undo button and lets the game settle. */
	static void undo(GameRig rig) {
		rig.activity.onClickUndo(null);
		rig.settle();
	}

	/** The game's piles (its fields holding lists of cards), for failure messages. */
	static String piles(CardGame game) {
		StringBuilder sb = new StringBuilder();
		for (Class<?> k = game.getClass(); k != Object.class; k = k.getSuperclass()) {
			for (Field field : k.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || !List.class.isAssignableFrom(field.getType())) continue;
				if (field.getName().equals("allCards") || field.getName().equals("dealtCards")) continue;
				try {
					field.setAccessible(true);
					String text = pile((List<?>) field.get(game));
					if (text.length() > 0) sb.append("\n").append(field.getName()).append(": ").append(text);
				} catch (IllegalAccessException e) {
					throw new AssertionError(e);
				}
			}
		}
		return sb.toString();
	}

	private static String pile(List<?> list) {
		StringBuilder sb = new StringBuilder();
		if (list == null) return "";
		for (Object item : list) {
			if (item instanceof TCard) sb.append(name((TCard) item)).append(((TCard) item).isOpen() ? " " : "* ");
			else if (item instanceof List) sb.append("[").append(pile((List<?>) item)).append("] ");
		}
		return sb.toString();
	}
}
