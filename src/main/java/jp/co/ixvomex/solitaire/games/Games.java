/*
 * Turns string game IDs into game objects and into sorted lists of games ready for display.
 * createGame picks the implementation class for an ID and hands the ID on, so one class can serve
 * several IDs. The list methods each pass a fixed static ID group to buildGameItems, which drops
 * unavailable games and reads names, details and links from parallel string-array resources
 * indexed by the numeric ID. The resources come through MyHelpers.getAppContext(), so that context
 * must be ready before any list or name method runs. The remaining methods test membership in
 * fixed groups or build an integer-to-ID map.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;

/**
 * Declared abstract and given only static members, so it is never instantiated and works as a
 * holder for lookups.
 */
public abstract class Games {

	/**
	 * Tests the ID against each literal in turn and stops at the first match, passing the same ID
	 * string on unchanged. For example, "0", "112" and "1" all build a Klondike, and "58" builds a
	 * Yukon although it sits apart from the other Yukon IDs.
	 */
	public static CardGame createGame(CardGameView cardTableView, String gameId) {

		CardGame game = null;

		// Each test calls equals on the literal, so a null gameId fails every test without
		// throwing. Matching is exact, so "07" or " 7" does not match "7".
		if ("0".equals(gameId)) {
			game = new Klondike(cardTableView, gameId);
		} else if ("112".equals(gameId)) {
			game = new Klondike(cardTableView, gameId);
		} else if ("1".equals(gameId)) {
			game = new Klondike(cardTableView, gameId);
		} else if ("119".equals(gameId)) {
			game = new Klondike(cardTableView, gameId);
		} else if ("120".equals(gameId)) {
			game = new Klondike(cardTableView, gameId);
		} else if ("2".equals(gameId)) {
			game = new Klondike(cardTableView, gameId);
		} else if ("113".equals(gameId)) {
			game = new Klondike(cardTableView, gameId);
		} else if ("3".equals(gameId)) {
			game = new Klondike(cardTableView, gameId);
		} else if ("49".equals(gameId)) {
			game = new Klondike(cardTableView, gameId);
		} else if ("50".equals(gameId)) {
			game = new Klondike(cardTableView, gameId);
		} else if ("30".equals(gameId)) {
			game = new Klondike(cardTableView, gameId);
		} else if ("31".equals(gameId)) {
			game = new Klondike(cardTableView, gameId);

		} else if ("4".equals(gameId)) {
			game = new Freecell(cardTableView, gameId);
		} else if ("90".equals(gameId)) {
			game = new Freecell(cardTableView, gameId);
		} else if ("87".equals(gameId)) {
			game = new DoubleFreecell(cardTableView, gameId);
		} else if ("91".equals(gameId)) {
			game = new DoubleFreecell(cardTableView, gameId);
		} else if ("17".equals(gameId)) {
			game = new Freecell(cardTableView, gameId);
		} else if ("95".equals(gameId)) {
			game = new Freecell(cardTableView, gameId);

		} else if ("21".equals(gameId)) {
			game = new Yukon(cardTableView, gameId);
		} else if ("28".equals(gameId)) {
			game = new Yukon(cardTableView, gameId);
		} else if ("127".equals(gameId)) {
			game = new Yukon(cardTableView, gameId);
		} else if ("22".equals(gameId)) {
			game = new Yukon(cardTableView, gameId);
		} else if ("29".equals(gameId)) {
			game = new Yukon(cardTableView, gameId);
		} else if ("128".equals(gameId)) {
			game = new Yukon(cardTableView, gameId);

		} else if ("18".equals(gameId)) {
			game = new Golf(cardTableView, gameId);
		} else if ("27".equals(gameId)) {
			game = new Golf(cardTableView, gameId);
		} else if ("61".equals(gameId)) {
			game = new Golf(cardTableView, gameId);

		} else if ("10".equals(gameId)) {
			game = new MonteCarlo(cardTableView, gameId);
		} else if ("11".equals(gameId)) {
			game = new MonteCarlo(cardTableView, gameId);

		} else if ("5".equals(gameId)) {
			game = new Pyramid(cardTableView, gameId);
		} else if ("6".equals(gameId)) {
			game = new Pyramid(cardTableView, gameId);
		} else if ("7".equals(gameId)) {
			game = new Pyramid(cardTableView, gameId);
		} else if ("8".equals(gameId)) {
			game = new Pyramid(cardTableView, gameId);
		} else if ("116".equals(gameId)) {
			game = new Pyramid(cardTableView, gameId);

		} else if ("26".equals(gameId)) {
			game = new Canfield(cardTableView, gameId);
		} else if ("32".equals(gameId)) {
			game = new Canfield(cardTableView, gameId);
		} else if ("33".equals(gameId)) {
			game = new Canfield(cardTableView, gameId);
		} else if ("34".equals(gameId)) {
			game = new Canfield(cardTableView, gameId);
		} else if ("64".equals(gameId)) {
			game = new Canfield(cardTableView, gameId);
		} else if ("42".equals(gameId)) {
			game = new Canfield(cardTableView, gameId);
		} else if ("67".equals(gameId)) {
			game = new Canfield(cardTableView, gameId);
		} else if ("84".equals(gameId)) {
			game = new Canfield(cardTableView, gameId);

		} else if ("19".equals(gameId)) {
			game = new FlowerGarden(cardTableView, gameId);
		} else if ("20".equals(gameId)) {
			game = new FlowerGarden(cardTableView, gameId);

		} else if ("39".equals(gameId)) {
			game = new Indian(cardTableView, gameId);
		} else if ("35".equals(gameId)) {
			game = new Indian(cardTableView, gameId);
		} else if ("36".equals(gameId)) {
			game = new Indian(cardTableView, gameId);
		} else if ("45".equals(gameId)) {
			game = new Indian(cardTableView, gameId);
		} else if ("37".equals(gameId)) {
			game = new Scorpion(cardTableView, gameId);
		} else if ("56".equals(gameId)) {
			game = new Spiderette(cardTableView, gameId);
		} else if ("57".equals(gameId)) {
			game = new Spiderette(cardTableView, gameId);
		} else if ("40".equals(gameId)) {
			game = new Spiderette(cardTableView, gameId);
		} else if ("41".equals(gameId)) {
			game = new Spiderette(cardTableView, gameId);
		} else if ("43".equals(gameId)) {
			game = new Spiderette(cardTableView, gameId);
		} else if ("44".equals(gameId)) {
			game = new Spiderette(cardTableView, gameId);
		} else if ("38".equals(gameId)) {
			game = new Scorpion(cardTableView, gameId);

		} else if ("12".equals(gameId)) {
			game = new AcesUp(cardTableView, gameId);
		} else if ("13".equals(gameId)) {
			game = new AcesUp(cardTableView, gameId);

		} else if ("15".equals(gameId)) {
			game = new RoyalMarriage(cardTableView, gameId);

		} else if ("25".equals(gameId)) {
			game = new Accordion(cardTableView, gameId);

		} else if ("46".equals(gameId)) {
			game = new BakersDozen(cardTableView, gameId);

		} else if ("23".equals(gameId)) {
			game = new Amazon(cardTableView, gameId);
		} else if ("24".equals(gameId)) {
			game = new Amazon(cardTableView, gameId);

		} else if ("47".equals(gameId)) {
			game = new Carlton(cardTableView, gameId);

		} else if ("48".equals(gameId)) {
			game = new SimpleSimon(cardTableView, gameId);

		} else if ("14".equals(gameId)) {
			game = new Calculation(cardTableView, gameId);

		} else if ("51".equals(gameId)) {
			game = new RedAndBlack(cardTableView, gameId);
		} else if ("63".equals(gameId)) {
			game = new RedAndBlack(cardTableView, gameId);

		} else if ("52".equals(gameId)) {
			game = new ThievesOfEgypt(cardTableView, gameId);
		} else if ("54".equals(gameId)) {
			game = new ThievesOfEgypt(cardTableView, gameId);

		} else if ("53".equals(gameId)) {
			game = new Raglan(cardTableView, gameId);
		} else if ("65".equals(gameId)) {
			game = new Raglan(cardTableView, gameId);

		} else if ("55".equals(gameId)) {
			game = new Batsford(cardTableView, gameId);

		} else if ("58".equals(gameId)) {
			game = new Yukon(cardTableView, gameId);
		} else if ("62".equals(gameId)) {
			game = new Yukon(cardTableView, gameId);

		} else if ("59".equals(gameId)) {
			game = new EightOff(cardTableView, gameId);
		} else if ("83".equals(gameId)) {
			game = new EightOff(cardTableView, gameId);

		} else if ("60".equals(gameId)) {
			game = new FifteenPuzzle(cardTableView, gameId);

		} else if ("9".equals(gameId)) {
			game = new Concentration(cardTableView, gameId);
		} else if ("89".equals(gameId)) {
			game = new Concentration(cardTableView, gameId);

		} else if ("66".equals(gameId)) {
			game = new FortyThieves(cardTableView, gameId);

		} else if ("16".equals(gameId)) {
			game = new Thirteens(cardTableView, gameId);

		} else if ("68".equals(gameId)) {
			game = new FourSeasons(cardTableView, gameId);
		} else if ("69".equals(gameId)) {
			game = new FourSeasons(cardTableView, gameId);

		} else if ("70".equals(gameId)) {
			game = new Gaps(cardTableView, gameId);
		} else if ("71".equals(gameId)) {
			game = new Gaps(cardTableView, gameId);

		} else if ("72".equals(gameId)) {
			game = new Indian(cardTableView, gameId);

		} else if ("73".equals(gameId)) {
			game = new Cruel(cardTableView, gameId);

		} else if ("74".equals(gameId)) {
			game = new LadyJane(cardTableView, gameId);
		} else if ("75".equals(gameId)) {
			game = new LadyJane(cardTableView, gameId);

		} else if ("76".equals(gameId)) {
			game = new Maze(cardTableView, gameId);
		} else if ("135".equals(gameId)) {
			game = new Maze(cardTableView, gameId);

		} else if ("77".equals(gameId)) {
			game = new Freecell(cardTableView, gameId);

		} else if ("78".equals(gameId)) {
			game = new EightOff(cardTableView, gameId);

		} else if ("79".equals(gameId)) {
			game = new Interchange(cardTableView, gameId);
		} else if ("80".equals(gameId)) {
			game = new Interchange(cardTableView, gameId);

		} else if ("81".equals(gameId)) {
			game = new AustralianPatience(cardTableView, gameId);

		} else if ("82".equals(gameId)) {
			game = new Gaps(cardTableView, gameId);

		} else if ("85".equals(gameId)) {
			game = new BakersDozen(cardTableView, gameId);

		} else if ("86".equals(gameId)) {
			game = new LadyJane(cardTableView, gameId);

		} else if ("92".equals(gameId)) {
			game = new Clock(cardTableView, gameId);

		} else if ("93".equals(gameId)) {
			game = new EashHaven(cardTableView, gameId);
		} else if ("94".equals(gameId)) {
			game = new EashHaven(cardTableView, gameId);

		} else if ("96".equals(gameId)) {
			game = new Harp(cardTableView, gameId);

		} else if ("97".equals(gameId)) {
			game = new FivePiles(cardTableView, gameId);

		} else if ("98".equals(gameId)) {
			game = new Steps(cardTableView, gameId);

		} else if ("99".equals(gameId)) {
			game = new Indian(cardTableView, gameId);

		} else if ("100".equals(gameId)) {
			game = new Klondike(cardTableView, gameId);

		} else if ("101".equals(gameId)) {
			game = new EashHaven(cardTableView, gameId);

		} else if ("102".equals(gameId)) {
			game = new LadyJane(cardTableView, gameId);

		} else if ("103".equals(gameId)) {
			game = new BlackHole(cardTableView, gameId);
		} else if ("104".equals(gameId)) {
			game = new TriPeaks(cardTableView, gameId);

		} else if ("105".equals(gameId)) {
			game = new Carpet(cardTableView, gameId);
		} else if ("110".equals(gameId)) {
			game = new Carpet(cardTableView, gameId);

		} else if ("106".equals(gameId)) {
			game = new EagleWing(cardTableView, gameId);

		} else if ("107".equals(gameId)) {
			game = new Blockade(cardTableView, gameId);

		} else if ("108".equals(gameId)) {
			game = new AustralianPatience(cardTableView, gameId);
		} else if ("130".equals(gameId)) {
			game = new AustralianPatience(cardTableView, gameId);
		} else if ("109".equals(gameId)) {
			game = new FifteenRush(cardTableView, gameId);
		} else if ("111".equals(gameId)) {
			game = new Osmosis(cardTableView, gameId);

		} else if ("114".equals(gameId)) {
			game = new Exit(cardTableView, gameId);

		} else if ("115".equals(gameId)) {
			game = new Canister(cardTableView, gameId);

		} else if ("117".equals(gameId)) {
			game = new Klondike(cardTableView, gameId);
		} else if ("118".equals(gameId)) {
			game = new Klondike(cardTableView, gameId);

		} else if ("121".equals(gameId)) {
			game = new AcesAndKings(cardTableView, gameId);
		} else if ("122".equals(gameId)) {
			game = new Twenty(cardTableView, gameId);

		} else if ("123".equals(gameId)) {
			game = new SpiderWeb(cardTableView, gameId);
		} else if ("124".equals(gameId)) {
			game = new AustralianPatience(cardTableView, gameId);

		} else if ("125".equals(gameId)) {
			game = new Bisley(cardTableView, gameId);
		} else if ("126".equals(gameId)) {
			game = new Bisley(cardTableView, gameId);

		} else if ("129".equals(gameId)) {
			game = new Canfield(cardTableView, gameId);

		} else if ("131".equals(gameId)) {
			game = new Klondike(cardTableView, gameId);
		} else if ("132".equals(gameId)) {
			game = new Klondike(cardTableView, gameId);
		} else if ("133".equals(gameId)) {
			game = new Klondike(cardTableView, gameId);
		} else if ("134".equals(gameId)) {
			game = new Klondike(cardTableView, gameId);
		} else if ("136".equals(gameId)) {
			game = new FourLeafClovers(cardTableView, gameId);
		} else if ("137".equals(gameId)) {
			game = new FourLeafClovers2(cardTableView, gameId);
		} else if ("138".equals(gameId)) {
			game = new Couple(cardTableView, gameId);
		}

		// Stays null when no branch matched, for example for "88" or a null ID, so callers must
		// check the result before using it.
		return game;
	}

	/**
	 * Gives the featured IDs, most of which createGame builds as Canfield, after the availability
	 * filter and the name sort.
	 */
	public static ArrayList<MyListItem> listFeaturedGames() {

		return buildGameItems(featuredGameIds, true);
	}

	/**
	 * The same known-ID group is also the one isKnownGame checks, so this list and that test agree
	 * except where games are unavailable.
	 */
	public static ArrayList<MyListItem> listKnownGames() {

		return buildGameItems(knownGameIds, true);
	}

	// mode 1: games in neither the recommended nor the excluded list,
	// mode 2: recommended games, otherwise the excluded games
	public static ArrayList<MyListItem> listGamesByMode(int mode) {

		// The excluded list is the starting value, so any mode other than 1 or 2, such as 0 or -1,
		// lists the excluded games.
		String[] ids = null;
		ids = excludedGameIds;
		String[] knownIds = recommendedGameIds;
		if (mode == 1) {
			// Works from the full ID set in GameOptions and subtracts both fixed groups. For
			// example, given "0", "2" and "117", "2" is recommended and "117" is excluded, so only
			// "0" is kept.
			String[] allGameIds = GameOptions.getGameIds();
			ArrayList<String> idList = new ArrayList<String>();
			// Arrays.asList wraps the arrays as fixed-size lists so indexOf can be used. Each
			// lookup is a linear scan, which is cheap for groups of a few dozen IDs.
			List<String> knownIdList = Arrays.asList(knownIds);
			List<String> excludedIdList = Arrays.asList(excludedGameIds);

			for (String id : allGameIds) {
				int index = knownIdList.indexOf(id);
				if (index >= 0) {
					continue;
				}
				index = excludedIdList.indexOf(id);
				if (index >= 0) {
					continue;
				}

				idList.add(id);
			}
			// Converting back to an array lets the filtered set take the same buildGameItems path
			// as the fixed groups.
			ids = idList.toArray(new String[idList.size()]);
		} else {
			if (mode == 2) {
				ids = knownIds;
			}
		}

		// Every mode still passes through the availability filter and the name sort, so the result
		// can be shorter than ids.
		return buildGameItems(ids, true);
	}

	public static ArrayList<MyListItem> listBeginnerGames() {

		return buildGameItems(beginnerGameIds, true);
	}

	public static ArrayList<MyListItem> listPyramidGames() {

		return buildGameItems(pyramidGameIds, true);
	}

	public static ArrayList<MyListItem> listCardGames() {

		return buildGameItems(cardGameIds, true);
	}

	public static String getGameName(String gameId) {

		// Integer.valueOf throws NumberFormatException for a null or non-numeric ID, and nothing
		// here catches it.
		int id = Integer.valueOf(gameId);

		Context context = MyHelpers.getAppContext();
		Resources res = context.getResources();
		String[] gameNames = res.getStringArray(R.array.game_names);

		// The range check turns an out-of-range number, such as "-1", into an empty name instead
		// of an ArrayIndexOutOfBoundsException.
		if (id < 0 || id >= gameNames.length) {
			return "";
		}

		return gameNames[id];
	}

	/**
	 * Treats game_names, game_detail and game_links as parallel arrays indexed by the ID's number,
	 * so ID "33" reads element 33 of each. Each available ID must be numeric and in range for all
	 * three arrays, or parsing or indexing throws. With sort false, the items keep the input
	 * order.
	 */
	public static ArrayList<MyListItem> buildGameItems(String[] gameIds,
			boolean sort) {
		Context context = MyHelpers.getAppContext();
		Resources res = context.getResources();

		String[] gameNames = res.getStringArray(R.array.game_names);
		String[] olderGameDetail = res.getStringArray(R.array.game_detail);
		String[] older3GameLinks = res.getStringArray(R.array.game_links);

		ArrayList<MyListItem> items = new ArrayList<MyListItem>();
		for (int i = 0; i < gameIds.length; i++) {

			// The availability check comes before the ID is parsed, so unavailable IDs are never
			// used as indexes.
			if (!GameOptions.isGameAvailable(gameIds[i])) {
				continue;
			}

			MyListItem item = new MyListItem();
			// The comparator below reads these keys, and so does whatever displays the items.
			// Renaming a key means changing it in both places.
			item.put("game_id", gameIds[i]);

			int index = Integer.valueOf(gameIds[i]);
			item.put("game_name", gameNames[index]);
			item.put("game_detail", olderGameDetail[index]);
			item.put("game_link", older3GameLinks[index]);

			items.add(item);
		}

		if (sort) {
			// Collections.sort is stable, so games with equal names keep their input order.
			// String.compareTo orders by character code, so it is case-sensitive and does not
			// follow locale rules.
			Collections.sort(items, new Comparator<MyListItem>() {
				@Override
				public int compare(MyListItem lhs, MyListItem rhs) {
					String name1 = lhs.lookup("game_name");
					String name2 = rhs.lookup("game_name");
					return name1.compareTo(name2);
				}
			});
		}

		return items;
	}

	/**
	 * Feeds mode 2 of listGamesByMode directly, and mode 1 leaves these IDs out.
	 */
	private final static String[] recommendedGameIds = { "2", "113", "3",
			"87", "91", "28", "29", "33", "34", "64", "31", "38", "50", "35",
			"51", "63", "52", "54", "55", "43", "44", "41", "62", "36", "66",
			"47", "74", "86", "75", "79", "80", "96", "98", "102", "107",
			"121", "122", "129", };

	/**
	 * Serves as the fallback list of listGamesByMode and is also removed from mode 1. createGame
	 * builds "117" and "118" as Klondike and "127" and "128" as Yukon.
	 */
	private final static String[] excludedGameIds = { "117", "118", "127",
			"128" };

	/**
	 * Holds the same two IDs that createGame builds as Concentration; isConcentrationGame matches
	 * against them.
	 */
	private final static String[] concentrationGameIds = { "9", "89" };

	/**
	 * Every entry but "106", which createGame builds as EagleWing, is built as Canfield.
	 */
	private final static String[] featuredGameIds = { "26",
			"32",
			"33",
			"34",
			"64",
			"42",
			"67",
			"84",
			"106",
			"129",
	};

	/**
	 * Backs both listKnownGames and isKnownGame, so adding an ID here affects both the list and
	 * the test.
	 */
	private final static String[] knownGameIds = { "0",
			"1",
			"2",
			"3",
			"4",
			"5",
			"6",
			"18",
			"21",
			"22",
			"27",
			"37",
			"61",
			"43",
			"44",
			"41",
			"90",
			"66",
			"104",
			"131",
			"133",
			"16",
			"102",
			"39",
			"48",
			"52",
			"54",
			"35",
	};

	/**
	 * Membership here does not follow the class createGame picks. Alongside Klondike IDs it holds
	 * "55" (Batsford), "74" and "75" (LadyJane), "81" (AustralianPatience) and "93" and "94"
	 * (EashHaven).
	 */
	private final static String[] klondikeGameIds = { "0",
			"112",
			"1",
			"119",
			"120",
			"2",
			"113",
			"3",
			"117",
			"118",
			"30",
			"31",
			"49",
			"50",
			"55",
			"74",
			"75",
			"81",

			"124",
			"47",
			"65",
			"53",
			"96",
			"98",

			"94",
			"93",

			"100",
			"101",
			"108",
			"130",
			"131",
			"133", };

	/**
	 * createGame builds each of these as Freecell, DoubleFreecell or EightOff.
	 */
	private final static String[] cardGameIds = { "4",
			"17",
			"87", "90", "91",

			"95", "59", "83", "77", "78", };

	/**
	 * createGame builds eight of these as Yukon, while "81" and "124" become AustralianPatience.
	 */
	private final static String[] spiderGameIds = { "21", "22", "28", "29",
			"127", "128", "58", "62",
			"81", "124", };

	/**
	 * Of these, createGame builds "37" and "38" as Scorpion, six as Spiderette, "48" as
	 * SimpleSimon and "123" as SpiderWeb.
	 */
	private final static String[] scorpionGameIds = { "37",
			"38", "43", "44", "41", "56", "57", "40", "48",
			"123", };

	/**
	 * None of these are IDs that createGame builds as Pyramid. Those IDs ("5" to "8" and "116")
	 * are in beginnerGameIds instead, while this group holds games such as FortyThieves,
	 * ThievesOfEgypt and Indian.
	 */
	private final static String[] pyramidGameIds = { "66",
			"52", "54", "68", "69", "35", "36", "51", "63", "86",
			"73", "79", "80", "102", "107", "108", "130",

	};

	/**
	 * Includes every ID that createGame builds as Pyramid, along with MonteCarlo, AcesUp, Golf and
	 * Concentration IDs, among others.
	 */
	private final static String[] beginnerGameIds = { "5",
			"6", "7", "8", "116", "10", "11", "12", "13", "18", "27", "61",
			"63", "9", "89", "16", "68", "69", "92", "97", "114", "124", "100",
			"108", "130", "131", "133", };

	/**
	 * Shares all but two entries with beginnerGameIds. "109" (FifteenRush) and "138" (Couple)
	 * appear only here.
	 */
	private final static String[] eashGameIds = { "5",
			"6", "7", "8", "116", "10", "11",

			"9", "89", "16", "97", "109", "114", "138", };

	/**
	 * Scans the group linearly. A null or unlisted ID returns false.
	 */
	public static boolean isKnownGame(String gameId) {
		for (String id : knownGameIds) {
			if (id.equals(gameId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses the same linear scan as isKnownGame, but over the Concentration group.
	 */
	public static boolean isConcentrationGame(String gameId) {
		for (String id : concentrationGameIds) {
			if (id.equals(gameId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each call builds a new mutable map, an anonymous HashMap subclass filled by its instance
	 * initializer. Keys 0 to 31 map to the same ID text, and later keys map to other IDs.
	 */
	public static HashMap<Integer, String> buildIdIndexMap() {

		HashMap<Integer, String> idIndexMap = new HashMap<Integer, String>() {
			{
				put(0, "0");
				put(1, "1");
				put(2, "2");
				put(3, "3");

				put(4, "4");
				put(5, "5");
				put(6, "6");
				put(7, "7");

				put(8, "8");
				put(9, "9");
				put(10, "10");
				put(11, "11");

				put(12, "12");
				put(13, "13");
				put(14, "14");
				put(15, "15");

				put(16, "16");
				put(17, "17");
				put(18, "18");
				put(19, "19");

				put(20, "20");
				put(21, "21");
				put(22, "22");
				put(23, "23");

				put(24, "24");
				put(25, "25");
				put(26, "26");
				put(27, "27");

				put(28, "28");
				put(29, "29");
				put(30, "30");
				put(31, "31");

				// Keys stop matching their values from here: 32 and 33 are never used as keys, key
				// 34 gives "32" and key 69 gives "35".
				put(34, "32");
				put(35, "33");
				put(36, "34");
				put(69, "35");

				put(71, "36");
				put(37, "37");
				put(38, "38");
				put(70, "39");

				put(55, "40");
				put(54, "41");
				put(58, "42");

				put(52, "43");
				put(53, "44");
				put(72, "45");
				put(75, "46");

				put(80, "47");
				put(99, "48");
				put(39, "49");
				put(40, "50");

				put(42, "51");
				put(43, "52");
				put(78, "53");
				put(44, "54");

				put(45, "55");
				// A second put with key 55 replaces the earlier value, so key 55 ends up mapped to
				// "56" and no key yields "40".
				put(55, "56");
				put(56, "57");

				put(46, "58");
				put(50, "59");
				put(73, "60");
				put(47, "61");

				put(48, "62");
				put(49, "63");
				put(51, "64");
				put(79, "65");

				put(68, "66");
				// Key 58 was put earlier, and this put replaces its value with "67", so no key
				// yields "42".
				put(58, "67");
				put(61, "68");

				put(62, "69");
				put(112, "70");
				put(113, "71");
				put(118, "72");

				put(117, "73");
				put(59, "74");
				put(60, "75");
				put(110, "76");
				put(100, "77");
				put(119, "78");
				put(106, "79");
				put(107, "80");
				put(74, "81");
				put(114, "82");

				put(105, "83");
				put(126, "84");
				put(76, "85");
				put(77, "86");

				put(63, "87");
				put(66, "89");
				put(64, "90");
				put(65, "91");

				put(131, "92");
				put(84, "93");
				put(83, "94");
				put(67, "95");

				put(101, "96");
				put(121, "97");
				put(85, "98");
				put(120, "99");

				put(96, "100");
				put(95, "101");
				put(102, "102");
				put(132, "103");

				put(88, "104");
				put(115, "105");
				put(93, "106");
				put(122, "107");

				put(97, "108");
				put(123, "109");
				put(116, "110");
				put(133, "111");

				put(81, "112");
				put(82, "113");
				put(125, "114");
				put(94, "115");

				put(134, "116");
				put(86, "117");
				put(87, "118");
				put(130, "121");

				put(104, "122");
				put(124, "123");
				put(103, "124");
				put(128, "125");

				put(129, "126");
				put(91, "127");
				put(92, "128");
				put(127, "129");

				put(98, "130");
				// These repeat keys 106, 107 and 110 with the values they already hold, so the
				// map's contents do not change.
				put(106, "79");
				put(107, "80");
				put(108, "131");
				put(109, "133");
				put(110, "76");

				// The last entries map keys 111 and 135 to 137 to IDs "135" to "138", so key 111
				// gives "135" while key 135 gives "136".
				put(111, "135");
				put(135, "136");
				put(136, "137");
				put(137, "138");
			}
		};
		return idIndexMap;
	}

	/**
	 * The result includes IDs that createGame builds with classes other than Klondike, as noted on
	 * the group.
	 */
	public static ArrayList<MyListItem> listKlondikeGames() {

		return buildGameItems(klondikeGameIds, true);
	}

	/**
	 * Gives the second small group after the availability filter, sorted by name.
	 */
	public static ArrayList<MyListItem> listEashGames() {

		return buildGameItems(eashGameIds, true);
	}

	public static ArrayList<MyListItem> listScorpionGames() {

		// Most of the result is built as Spiderette rather than Scorpion, as the group lists.
		return buildGameItems(scorpionGameIds, true);
	}

	public static ArrayList<MyListItem> listSpiderGames() {

		// Gives the Yukon IDs and two AustralianPatience IDs after the availability filter, sorted
		// by name.
		return buildGameItems(spiderGameIds, true);
	}

}
