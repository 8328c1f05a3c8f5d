package jp.co.ixvomex.solitaire.common;

import java.util.HashMap;

/**
 * Recorded demo plays, by game id. Each entry holds the deal, in the form CardGame.parseDeal
 * reads, and the moves, in the form AutoPlayManager.parseItems reads.
 */
public class DemoPlayData {
	private static final HashMap<String, String[]> demoPlays = new HashMap<>();

	static {
		// Klondike: the stock holds the aces to sixes in the order they go home, and each column
		// one suit's higher cards, lowest on top; every card drawn or turned up goes home.
		demoPlays.put("0", new String[]{
				"N1728273938373D3C3B3A2D2C2B2A291D1C1B1A19180D0C0B0A090807011121310212223203132333041424340515253506162636",
				"2-0-24-3-0-0,3-0-0-1-0-1,2-0-23-3-0-0,3-0-0-1-1-1,2-0-22-3-0-0,3-0-0-1-2-1,2-0-21-3-0-0," +
				"3-0-0-1-3-1,2-0-20-3-0-0,3-0-0-1-0-2,2-0-19-3-0-0,3-0-0-1-1-2,2-0-18-3-0-0,3-0-0-1-2-2," +
				"2-0-17-3-0-0,3-0-0-1-3-2,2-0-16-3-0-0,3-0-0-1-0-3,2-0-15-3-0-0,3-0-0-1-1-3,2-0-14-3-0-0," +
				"3-0-0-1-2-3,2-0-13-3-0-0,3-0-0-1-3-3,2-0-12-3-0-0,3-0-0-1-0-4,2-0-11-3-0-0,3-0-0-1-1-4," +
				"2-0-10-3-0-0,3-0-0-1-2-4,2-0-9-3-0-0,3-0-0-1-3-4,2-0-8-3-0-0,3-0-0-1-0-5,2-0-7-3-0-0," +
				"3-0-0-1-1-5,2-0-6-3-0-0,3-0-0-1-2-5,2-0-5-3-0-0,3-0-0-1-3-5,2-0-4-3-0-0,3-0-0-1-0-6," +
				"2-0-3-3-0-0,0-6-7-1-0-7,0-6-6-1-0-8,0-6-5-1-0-9,0-6-4-1-0-10,0-6-3-1-0-11,0-6-2-1-0-12," +
				"0-6-1-1-0-13,3-0-0-1-1-6,2-0-2-3-0-0,0-0-1-1-1-7,0-5-6-1-1-8,0-5-5-1-1-9,0-5-4-1-1-10," +
				"0-5-3-1-1-11,0-5-2-1-1-12,0-5-1-1-1-13,3-0-0-1-2-6,2-0-1-3-0-0,0-1-2-1-2-7,0-1-1-1-2-8," +
				"0-4-5-1-2-9,0-4-4-1-2-10,0-4-3-1-2-11,0-4-2-1-2-12,0-4-1-1-2-13,3-0-0-1-3-6,0-2-3-1-3-7," +
				"0-2-2-1-3-8,0-2-1-1-3-9,0-3-4-1-3-10,0-3-3-1-3-11,0-3-2-1-3-12,0-3-1-1-3-13"});
	}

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
