package jp.co.ixvomex.solitaire.common;

import java.util.HashMap;

/**
 * Recorded demo plays, by game id. Each entry holds the deal, in the form CardGame.parseDeal
 * reads, and the moves, in the form AutoPlayManager.parseItems reads.
 */
public class DemoPlayData {
	private static final HashMap<String, String[]> demoPlays = new HashMap<>();

	public static boolean exists(String gameId) {
		return demoPlays.containsKey(gameId);
	}

	/**
	 * Returns {deal, moves}, or null when the game has no demo.
	 */
	public static String[] getDemoData(String gameId) {
		return demoPlays.get(gameId);
	}

	/**
	 * Moves are recorded for the games that play winning deals, so that a cleared deal can be sent
	 * with the moves that won it.
	 */
	public static boolean isRecordable(String gameId) {
		return GameOptions.isPremiumGame(gameId);
	}
}
