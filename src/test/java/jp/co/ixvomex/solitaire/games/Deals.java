package jp.co.ixvomex.solitaire.games;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.gameparts.TCard;

/**
 * Deal strings in CardGame.parseDeal's form ("N" + suit digit and rank character per card), built
 * from cards named by suit letter (S, H, C, D) and rank ("S1", "H13"), and the card lookups the
 * game tests share.
 */
final class Deals {
	private static final String SUITS = "SHCD";

	private Deals() {
	}

	/**
	 * The named cards in order (space separated), then every card of the decks not named, rank by
	 * rank from the kings (diamonds first) down to the aces.
	 */
	static String deal(int decks, String named) {
		int[][] left = new int[4][14];
		for (int[] suit : left) Arrays.fill(suit, decks);
		StringBuilder sb = new StringBuilder("N");
		for (String card : named.trim().split("\\s+")) {
			if (card.isEmpty()) continue;
			int type = SUITS.indexOf(card.charAt(0));
			int no = Integer.parseInt(card.substring(1));
			if (type < 0 || no < 1 || no > 13 || left[type][no]-- <= 0) throw new IllegalArgumentException(card);
			append(sb, type, no);
		}
		for (int no = 13; no >= 1; no--) {
			for (int type = 3; type >= 0; type--) {
				while (left[type][no]-- > 0) append(sb, type, no);
			}
		}
		return sb.toString();
	}

	/**
	 * The cards of the given columns (each bottom card first) in the order of a deal made row by
	 * row across the columns, a column that has all its cards being passed over.
	 */
	static String byRows(String... columns) {
		String[][] cards = new String[columns.length][];
		int rows = 0;
		for (int i = 0; i < columns.length; i++) {
			cards[i] = columns[i].trim().split("\\s+");
			rows = Math.max(rows, cards[i].length);
		}
		StringBuilder sb = new StringBuilder();
		for (int row = 0; row < rows; row++) {
			for (String[] column : cards) {
				if (row < column.length) sb.append(column[row]).append(' ');
			}
		}
		return sb.toString();
	}

	private static void append(StringBuilder sb, int type, int no) {
		sb.append(type).append((char) (no < 10 ? '0' + no : 'A' + no - 10));
	}

	static String name(TCard card) {
		return card.type >= 0 && card.type < 4 ? SUITS.charAt(card.type) + "" + card.no : "[" + card.type + "]";
	}

	static String names(ArrayList<TCard> pile) {
		StringBuilder sb = new StringBuilder();
		for (TCard card : pile) sb.append(sb.length() == 0 ? "" : " ").append(name(card));
		return sb.toString();
	}

	/** The game's card of that name (one deck). */
	static TCard find(CardGame game, String name) {
		for (TCard card : game.allCards) {
			if (name(card).equals(name)) return card;
		}
		throw new AssertionError("no card " + name);
	}

	static TCard top(ArrayList<TCard> pile) {
		return pile.get(pile.size() - 1);
	}

	/** The cards of the pile that are real cards (not its base or marker cards). */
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

	/**
	 * Runs the game until it is cleared (at most the given game time), answering yes when the game
	 * offers to finish by itself; true when it was cleared.
	 */
	static boolean playOut(GameRig rig, float seconds) {
		CardGame game = rig.game();
		for (float t = 0; t < seconds && !game.cleared; t += 0.1f) {
			rig.run(0.1f);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing()) {
				String message = String.valueOf(Shadows.shadowOf(dialog).getMessage());
				if (message.equals(rig.activity.getString(R.string.confirm_auto_finish))) {
					dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				}
			}
		}
		return game.cleared;
	}
}
