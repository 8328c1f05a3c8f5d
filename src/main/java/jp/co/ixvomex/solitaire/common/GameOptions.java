/*
 * Loads, holds and saves the solitaire app's settings in the default SharedPreferences, and maps
 * numeric game id strings to names, details and links taken from resource arrays. One shared
 * instance is read through getInstance() and the static helpers. It is created when the class
 * loads and replaced by every later constructor call or by reset(). The constructor reads each
 * stored value, clears out-of-range photo indexes, handles first launch and cleanup after a backup
 * restore, then saves if it changed defaults. Look settings come in light and dark pairs, and the
 * getters pick one side from darkThemeActive, which updateDarkMode() derives. The static id arrays
 * decide which games each list shows and which may use winning deals.
 */
package jp.co.ixvomex.solitaire.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Handler;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Random;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.activities.GoogleBackupActivity;
import jp.co.ixvomex.solitaire.manager.MyBackupAgent;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;
import jp.co.ixvomex.solitaire.util.PopupHelpers;

/**
 * Each game id is a decimal string that is also parsed to an int and used as an index into the
 * gameNames, gameDetails, gameLinks and gameTitles resource arrays, so every id placed in these
 * tables must be below the length of those arrays.
 */
public class GameOptions {
	/** all game ids */
	private static final String[] gameIds = {
		"0", "1", "112", "2", "3", "113",
		"117", "118", "4", "90", "87", "91",
		"17", "95", "5", "6", "116", "7", 
		"8", "10", "11", "12", "13", "14",
		"15", "18", "27", "61", "19", "20",
		"21", "28", "127", "22", "29", "128", 
		"23", "24", "25", "26", "32", "33",
		"34", "64", "42", "67", "84", "30",
		"31", "37", "38", "49", "50", "35",
		"51", "63", "52", "54", "46", "55", 
		"43", "44", "41", "56", "57", "40",
		"58", "62", "59", "83", "9", "89", 
		"60", "45", "53", "65", "16", "39",
		"36", "66", "68", "69", "47", "74",
		"73", "86", "75", "72", "70", "71",
		"82", "76", "135", "81", "77", "78",
		"79", "80", "85", "48", "92", "94", 
		"93", "96", "97", "98", "99", "102",
		"104", "100", "105", "110", "101", "103", 
		"107", "106", "130", "108", "109", "111", 
		"114", "115", "121", "122", "123", "124", 
		"131", "133", "125", "126", "129", "136", 
		"137"
	};

	/**
	 * Id "138" appears here and in extendedGameIds but not in gameIds, so isGameAvailable("138")
	 * returns false and the list builders that filter through it skip that id.
	 */
	public static final String[] hiddenGameIds = {
		"138", "137", "136", "135",		
		"125", "126", "129",  		
		"131", "133",  		
		"127", "128",		 
		"123", "124",				
	};

	
	/** games returned by getListedGames(), in this order */
	private static final String[] listedGameIds = {
		"0", "44", "1", "4", "2", "79", 

		"37", "41", "3", "52", "90", "5", 

		"61", "29", "66", "38", "21", "80", 
		
		"43", "28", "59", "10", "35", "118", 

		"62", "58", "117", "22", "54", "75", 

	};
	
	/**
	 * Checked only by isExtendedGame. It holds ids such as "119" and "120" that are absent from
	 * gameIds, so membership here does not make a game available.
	 */
	private static final String[] extendedGameIds = {
		"0", "1", "119", "120", "112", "2", 
		"3", "113", "117", "118", "4", "17",
		"5", "6", "7", "8", "116", "10", 
		"11", "12", "13", "14", "15", "18", 
		"27", "61", "19", "20", "21", "28",  
		"22", "29", "26", "32", "33", "34", 
		"64", "42", "67", "84", 
		"37", "38", "51", "63", "43", "44", 
		"41", "56", "57", "40", "16", "90", 
		"87", "91", "23", "24", "25", "30", 
		"31", "49", "50", "35", "52", "54", 
		"46", "55", "58", "62", "59", "83", 
		"60", "53", "69", "74",
		"75", "79", "80", "77", "78", "85",
		"81", "93", "94", "95", "96", "97",
		"98", "48", "36", "39", "45", "68",
		"86", "66", "47", "65", "73", "72",
		"70", "71", "82", "76", "135", "100",
		"101", "102", "103", "99", "104", "105",
		"110", "106", "107", "108", "109", "111",
		"114", "115", "121", "122", "123", "124", 
		"125", "126", "127", "128", "129", "130",
		"131", "132", "133", "134", "136", "137", "138"
	};

	/** games that may use winning deals */
	private static final String[] premiumGameIds = {
		"0", "1", "2", "3", "4", "90", "63",  
		"16", "10", "5", "61", "41", "44", "43", 
		"37", "69", "74", "21", "32", "56", "12",
		"13", "60", "78", "28", "67", "57", "59", 
		"6", "52", "36", "104", "106", "108", "109", 
		"80", "7", "8", "49", "54", "111", "112", 
		"81", "96", "98", "110", "95", "22", 
		"86", "76", "29", "50", "40", "62", 
		"107", "35", "77", "102", "27", "17", "11", 
		"66", "100", "105", "87", "91", "26", 
		"64", "58", "75", "71", "99", "115", 
		"117", "118", "116", "33", "34", "42", 
		"84", "30", "31", "38", "55", "83", 
		"48", "93", "97", "18", "47", "114", 
		"39", "85", "101", "113", "20", "94", 
		"92", "46", "15", "53", "68", "121", 
		"122", "123", "14", "19", 
		"24", "45", "51", "65", "124", "103", "127", "128", 
		"130", "23", "82", "70", "72",  
		"9", "89",  "131", "133",
		"79", "125", "126", "129", "135", 
		"73"
	};
	
	/**
	 * Source for getPinnedGames(); ids not in gameIds are dropped there, and the rest are sorted
	 * by name, so the order written here does not matter.
	 */
	private static final String[] featuredGameIds = {
		"12", "14", "22", "23", "47", "58",  
		"51", "79", "81", "94", "121", "122", 
		"41", "40", "48"
	};

	/**
	 * Source for getSpecialGames(), which filters and sorts these ids the same way as the featured
	 * list.
	 */
	private static final String[] specialGameIds = {
		"131", "133", "89", "108",  
		"51", "49", "50", "59"
	};
	
	/**
	 * A public array, so callers can read it directly; Java arrays are mutable, so writing to an
	 * element changes the shared table.
	 */
	public static final String[] promoGameIds = { "16", "124", "131", "133" };

	/**
	 * A public shared array like promoGameIds, read directly by callers.
	 */
	public static final String[] defaultGameIds = { "25", "14", "79", "66" };

	/**
	 * Filled by the constructor from the "favorite_games" preference. Because this list is static,
	 * every GameOptions built reloads the stored ids into the same list.
	 */
	private static ArrayList<String> favoriteGames = new ArrayList<String>();
	
	/**
	 * Declared and set to false before the static instance field below, so this initializer runs
	 * first and the constructor's debug-mode read during class loading is not overwritten
	 * afterwards.
	 */
	public static boolean debugGalleryStaging = false;
	
	/**
	 * Per-instance game flags checked by isFlagEnabled(); the constructor sets only "119" and
	 * "120", so every other id reads as not flagged.
	 */
	private HashMap<String, Boolean> gameFlags = new HashMap<String, Boolean>();
	/**
	 * The initializer runs the constructor while the class loads. The constructor reads
	 * preferences through MyHelpers.getAppContext(), so that context must be set before
	 * GameOptions is first touched. favoriteGames and the id arrays are declared above this line
	 * so they already exist when the constructor runs.
	 */
	private static GameOptions instance = new GameOptions();
	public int stockLocation = 1;
	public boolean dragZoom = false, dragHighlight = false, showStockHint = true,
			showWinStatus = true, ngAnime = true, clearAnime = true, savePlaying = true,
		touchSwipeEnabled, autoPlayEnabled, showHints;
	public int touchMode = 0;
	/**
	 * A value of -1 for presetBackImage, cardBack and card means no preset is chosen; the
	 * constructor resets values that reach the counts checked after a restore.
	 */
	public int presetBackImage = -1, presetBackImageDark = 0, cardBack = -1, cardBackDark = 0;
	private String cardFront = "ps_cf_1";
	private String cardFrontDark = "ps_cf_3";
	private String cardBackPattern = "ps_cb_1";
	private String cardBackPatternDark = "ps_cb_7";
	private String bgImage = "ps_bg_2";
	private String bgImageDark = "ps_bg_8";
	/**
	 * The six mp indexes point into mpCardBacks, mpBgImages and mpBgLandscapes, with -1 meaning no
	 * photo is chosen; a non-negative index makes getCardBackFor or getBgImageFor return null.
	 */
	private int mpCardBackIdx = -1;
	private int mpCardBackIdxDark = -1;
	private int mpBgIdx = -1;
	private int mpBgLandscapeIdx = -1;
	private int mpBgIdxDark = -1;
	private int mpBgLandscapeIdxDark = -1;
	/**
	 * The constructor reads "options_card" with this field's own initializer as the fallback, so
	 * an absent key leaves card at -1.
	 */
	public int card = -1, cardDark = 0;
	public String backImagePath = null, backImagePathLandscape = null, cardBackImagePath = null;
	public String currentGameId = "0";
	public boolean currentGameWinningDeals;
	public int volumeBgm = 0, volumeSe = 0;
	public boolean soundOn;
	public int percentageWinningDeals =0;  // 0-100
	public boolean autoClear = true;
	public int tableauGap = 1;
	public boolean featureEnabled = true;
	/**
	 * darkThemeActive is derived rather than stored: updateDarkMode() recomputes it from darkMode,
	 * darkModeAuto and the system night mode, and every theme-dependent getter reads it.
	 */
	public boolean darkMode, darkModeAuto, gameCellDetail, dcNotification,
		darkThemeActive=false, achievementsEnabled=true;
	public boolean noToolbar, miniToolbar, topToolbar;
	public boolean backKeyUndo, leftFlickUndo, smallGapTableauClosed;
	public int scoreType, infoMode;
	public boolean activeHint, autoOpenStock;
	public boolean autoAlignmentCard, googleCardsFlag, easyStockOpen, fireSignedOut; 
	public boolean landscapeClassicLayout;
	/**
	 * The constructor replaces any stored graphicsMode outside 1..2 with 2, so a stored 3 or 0
	 * both load as 2.
	 */
	public int deviceOrientation, graphicsMode = 2; /* valid values: 1, 2 */
	public boolean playPreview;
	private String bgColor, bgColorDark;
	private String setName, setNameDark;
	/**
	 * File names of user photos kept in the app's files directory; each list is stored as one
	 * joined string by the matching saveMp* method and split again by the constructor.
	 */
	public ArrayList<String> mpCardBacks, mpBgImages, mpBgLandscapes;
	public boolean completeRow = false;
	public boolean firstRun;
	public boolean autoSave = true, undoEnabled = true, skipNoMoveConfirm, lowGlow,
		horizontalToolbar = true, showEffects = true;
	/**
	 * screenMode is not read or written anywhere in this class.
	 */
	public int screenMode;

	public GameOptions() {
		// Only these two ids are flagged, so isUndoAllowed returns false for exactly "119" and
		// "120".
		gameFlags.put("119", Boolean.TRUE);
		gameFlags.put("120", Boolean.TRUE);
		// Set before any loading so that getInstance() calls made during construction, as in the
		// restore check below, return the object being built.
		instance = this;
		SharedPreferences sp = getPreferences();
		// Several options are stored as strings and parsed here: new Integer throws
		// NumberFormatException on non-numeric text, and new Boolean is true only for "true" in
		// any case, so the "0" defaults load as false.
		stockLocation = new Integer(sp.getString("options_stock_locate", "1"));
		dragZoom = new Boolean(sp.getString("options_drag_zoom", "0"));
		dragHighlight = new Boolean(sp.getString("options_drag_highlight", "true"));
		noToolbar = new Boolean(sp.getString("options_no_toolbar", "0"));
		miniToolbar = new Boolean(sp.getString("options_mini_toolbar", "true"));
		topToolbar = new Boolean(sp.getString("options_top_toolbar", "0"));
		backKeyUndo = Boolean.valueOf(sp.getString("options_back_key_undo", "false"));
		leftFlickUndo = Boolean.valueOf(sp.getString("options_leftFlickUndo", "false"));
		scoreType = new Integer(sp.getString("options_score_type", "0"));
		infoMode = new Integer(sp.getString("options_info_mode", "1"));
		activeHint = new Boolean(sp.getString("options_active_hint", "0"));
		autoAlignmentCard = new Boolean(sp.getString("options_auto_alignment_card", "0"));
		autoOpenStock = new Boolean(sp.getString("options_auto_open_stock", "true"));
		autoClear = Boolean.valueOf(sp.getString("options_auto_clear", "true"));
		landscapeClassicLayout = Boolean.valueOf(sp.getString("options_landscape_classic_layout", "false"));
		easyStockOpen = Boolean.valueOf(sp.getString("options_easy_stock_open", "true"));
		ngAnime = Boolean.valueOf(sp.getString("options_ng_anime", "true"));
		clearAnime = Boolean.valueOf(sp.getString("options_clear_anime", "true"));
		deviceOrientation = new Integer(sp.getString("deviceOrientation", "0"));
		savePlaying = new Boolean(sp.getString("options_save_playing", "true"));
		smallGapTableauClosed = new Boolean(sp.getString("options_smallGapTableauClosed", "false"));
		// These preset indexes are stored as ints, unlike the string-encoded options above, and
		// must be read with getInt.
		presetBackImage = sp.getInt("options_preset_backimage", -1);
		presetBackImageDark = sp.getInt("options_preset_backimageD", 0);
		cardBack = sp.getInt("options_card_back", -1);
		cardBackDark = sp.getInt("options_card_backD", 0);
		card = sp.getInt("options_card", card);
		cardDark = sp.getInt("options_cardD", 0);
		backImagePath = sp.getString("options_back_image_path", null);
		backImagePathLandscape = sp.getString("options_back_image_path_l", null);
		cardBackImagePath = sp.getString("options_cardback_image_path", null);
		currentGameId = sp.getString("options_current_game_id", currentGameId);
		currentGameWinningDeals = sp.getBoolean("options_current_game_winning_deals", currentGameWinningDeals);
		volumeBgm = sp.getInt("options_volumeBGM", 50);
		volumeSe = sp.getInt("options_volumeSE", 50);
		soundOn = new Boolean(sp.getString("options_sound", "true"));
		// Defaults to 100 when absent, so rollWinningDeal() then always returns true for a premium
		// game.
		percentageWinningDeals = sp.getInt("options_percentage_winning_deals", 100);
		graphicsMode = sp.getInt("options_graphicsMode", graphicsMode);
		darkMode = sp.getBoolean("options_darkMode", false);
		darkModeAuto = sp.getBoolean("options_darkModeAuto", true);
		gameCellDetail = sp.getBoolean("options_gameCellDetail", false);
		dcNotification = sp.getBoolean("options_dcNotification", false);
		// Clamp after loading: e.g. a stored graphicsMode of 5 fails the range test and becomes 2.
		if (graphicsMode < 1 || graphicsMode > 2) {
			graphicsMode = 2;
		}
		completeRow = sp.getBoolean("options_completeRow", completeRow);
		cardBackPattern = sp.getString("options_cb", cardBackPattern);
		cardBackPatternDark = sp.getString("options_cbd", cardBackPatternDark);
		cardFront = sp.getString("options_cf", cardFront);
		cardFrontDark = sp.getString("options_cfd", cardFrontDark);
		bgImage = sp.getString("options_bg", bgImage);
		bgImageDark = sp.getString("options_bgd", bgImageDark);
		bgColor = sp.getString("options_bgc", null);
		bgColorDark = sp.getString("options_bgcd", null);
		setName = sp.getString("options_set", null);
		setNameDark = sp.getString("options_setd", null);
		// splitStrings receives null when a key is absent; the size checks below call size() on
		// the result, so they rely on it returning a list rather than null.
		mpCardBacks = MyHelpers.splitStrings(sp.getString("options_mpcb", null));
		mpBgImages = MyHelpers.splitStrings(sp.getString("options_mpbg", null));
		mpBgLandscapes = MyHelpers.splitStrings(sp.getString("options_mpbgl", null));
		mpCardBackIdx = sp.getInt("options_mpcb_idx", -1);
		mpCardBackIdxDark = sp.getInt("options_mpcb_idxd", -1);
		mpBgIdx = sp.getInt("options_mpbg_idx", -1);
		mpBgIdxDark = sp.getInt("options_mpbg_idxd", -1);
		mpBgLandscapeIdx = sp.getInt("options_mpbgl_idx", -1);
		mpBgLandscapeIdxDark = sp.getInt("options_mpbgl_idxd", -1);
		// drop indexes that point past the end of their lists
		if (mpCardBacks.size() <= mpCardBackIdx) {
			mpCardBackIdx = -1;
		}
		if (mpCardBacks.size() <= mpCardBackIdxDark) {
			mpCardBackIdxDark = -1;
		}
		if (mpBgImages.size() <= mpBgIdx) {
			mpBgIdx = -1;
		}
		if (mpBgImages.size() <= mpBgIdxDark) {
			mpBgIdxDark = -1;
		}
		if (mpBgLandscapes.size() <= mpBgLandscapeIdx) {
			mpBgLandscapeIdx = -1;
		}
		if (mpBgLandscapes.size() <= mpBgLandscapeIdxDark) {
			mpBgLandscapeIdxDark = -1;
		}
		googleCardsFlag = sp.getBoolean("googleCF", googleCardsFlag);
		fireSignedOut = sp.getBoolean("fireSO", fireSignedOut);
		achievementsEnabled = sp.getBoolean("options_ach", achievementsEnabled);
		// The staging flag is only read in debug builds; otherwise it keeps the false set by its
		// initializer.
		if (MyHelpers.isDebugMode()) {
			debugGalleryStaging = sp.getBoolean("options_debugGalleryStaging", false);
		}
		playPreview = sp.getBoolean("options_playPreview", playPreview);
		// A manual dark mode takes precedence: auto mode is turned off here and "app.dap" is
		// recorded in the shared prefs.
		if (darkMode && darkModeAuto) {
			darkModeAuto = false;
			MyHelpers.getPrefs().edit().putBoolean("app.dap", true).commit();
		}
		// Must follow the darkMode and darkModeAuto reads, since darkThemeActive is computed from
		// them and the getters below rely on it.
		updateDarkMode();
		touchMode = new Integer(sp.getString("options_touch_mode", "0"));
		Handler handler = MyHelpers.handler;
		// The stored "options_no_toolbar" value is overridden here, so noToolbar is always false
		// after construction.
		noToolbar = false;
		// favoriteGames is static, so it is cleared before reloading; otherwise each new instance,
		// such as one made by reset(), would append the stored ids a second time.
		favoriteGames.clear();
		String favorites = sp.getString("favorite_games", null);
		if (favorites != null) {
			// Empty pieces are skipped, so a stored value like "12,,47" yields ["12", "47"].
			for (String gameId : favorites.split(",")) {
				if (gameId.length() > 0) {
					favoriteGames.add(gameId);
				}
			}
		}
		boolean firstLaunch;
		// First launch is detected by the absence of the "first" key, which is written at once, so
		// the flag holds only for the first construction ever made on this install.
		if (sp.getString("first", null) == null) {
			MyHelpers.putStringPref("first", Boolean.FALSE.toString());
			firstRun = true;
			MyHelpers.putBooleanPref("restoreUnsel", true);
			firstLaunch = true;
		}
		else {
			firstLaunch = false;
		}
		String appVersion = MyHelpers.getVersionName();
		String savedVersion = sp.getString("app_version", null);
		// Records the running version name whenever it differs from the stored one or none is
		// stored.
		if (savedVersion == null || !savedVersion.equals(appVersion)) {
			MyHelpers.putStringPref("app_version", appVersion);
		}
		boolean needsSave;
		// The touch mode key doubles as a marker for whether options were ever saved. When it is
		// missing, saveOptions runs at the end so the key exists on the next start. New-install
		// defaults are applied only on first launch, with a mini toolbar only on screens under
		// 3.75 inches.
		if (sp.getString("options_touch_mode", null) == null) {
			if (firstLaunch) {
				touchMode = 2;
				if (MyHelpers.getScreenInches() >= 3.75F) {
					miniToolbar = false;
				}
				smallGapTableauClosed = true;
				autoAlignmentCard = true;
			}
			needsSave = true;
		}
		else {
			needsSave = false;
		}
		// When no restore is flagged yet, one referenced image file is probed; a missing file sets
		// MyBackupAgent.restored so the cleanup block below runs.
		if (!MyBackupAgent.restored) {
			// check whether image files referenced by the settings are missing
			GameUser user = GameUser.getInstance();
			boolean missing = false;
			boolean checked = false;
			// Items from index 7 onward are scanned, and only the first whose "r" value is not "r"
			// is checked before the loop breaks. A set is probed by its "_th.png" thumbnail, other
			// items by GameUser.getItemFileName, falling back to the "f" value when that returns
			// null.
			if (user.items.size() > 7) {
				for (int i = 7; i < user.items.size(); i++) {
					MyListItem item = user.items.get(i);
					if (!"r".equals(item.lookup("r"))) {
						String msg = "check item=" + item;
						String fileName;
						if ("set".equals(item.lookup("t"))) {
							fileName = item.lookup("k") + "_th.png";
						}
						else {
							fileName = GameUser.getItemFileName(item);
						}
						String name = MyHelpers.splitPathAndName(fileName == null ? item.lookup("f") : fileName)[1];
						String path = MyHelpers.currentActivity.getFilesDir().getAbsolutePath() + "/" + name;
						missing = !new File(path).exists();
						checked = true;
						break;
					}
				}
			}
			if (!checked) {
				// getInstance() already returns this object, since instance was assigned at the
				// start of the constructor.
				GameOptions options = getInstance();
				String filesDir = MyHelpers.getAppContext().getFilesDir() + "/";
				// Only one photo is probed, in the order card backs, portrait backgrounds,
				// landscape backgrounds; with all three lists empty nothing is missing.
				if (options.mpCardBacks.size() > 0) {
					missing = !new File(filesDir + options.mpCardBacks.get(0)).exists();
				}
				else if (options.mpBgImages.size() > 0) {
					missing = !new File(filesDir + options.mpBgImages.get(0)).exists();
				}
				else if (options.mpBgLandscapes.size() <= 0) {
					missing = false;
				}
				else {
					missing = !new File(filesDir + options.mpBgLandscapes.get(0)).exists();
				}
			}
			MyBackupAgent.restored = missing;
		}
		// Cleanup after a restore or a missing file. The flag is cleared first so it does not
		// repeat, preset indexes at or above their limits are reset, and the three image paths are
		// always cleared. Options are saved at once, and reset forces the second save below.
		if (MyBackupAgent.restored) {
			MyBackupAgent.restored = false;
			boolean reset = false;
			if (card >= Constant.cardCount) {
				card = 0;
				reset = true;
			}
			if (cardBack >= 6) {
				cardBack = -1;
				reset = true;
			}
			if (presetBackImage >= Constant.presetBackImageCount) {
				presetBackImage = -1;
				reset = true;
			}
			if (cardBackImagePath != null || backImagePath != null || backImagePathLandscape != null) {
				reset = true;
			}
			cardBackImagePath = null;
			backImagePath = null;
			backImagePathLandscape = null;
			GoogleBackupActivity.resetRestoreState();
			// Items are reloaded only when no popup is showing, as PopupHelpers.current is null.
			if (PopupHelpers.current == null) {
				GameUser.getInstance().reloadItems();
			}
			updateDarkMode();
			saveOptions(getPreferences());
			needsSave |= reset;
		}
		if (needsSave) {
			saveOptions(sp);
		}
	}

	public static String[] getCardFiles(MyListItem item) {
		// returns: front, back, bgImage
		String[] files = new String[3];
		String key = item.lookup("k");
		String co = item.lookup("co");
		// All three entries stay null for an item that has a "ps" value. Otherwise the front is
		// the name part of "cff" (the second element from splitPathAndName) plus ".txt", and back
		// and background are the "cbk" and "bgk" keys plus ".png".
		if (item.lookup("ps") == null) {
			files[0] = MyHelpers.splitPathAndName(item.lookup("cff"))[1] + ".txt";
			files[1] = item.lookup("cbk") + ".png";
			files[2] = item.lookup("bgk") + ".png";
		}
		
		return files;
	}
	public static ArrayList<MyListItem> getAllGames() {
		// Builds one item per entry in gameIds with its name, detail and link, then sorts by name
		// using String.compareTo, which orders by UTF-16 code units and so is case-sensitive.
		Context ctx = MyHelpers.getAppContext();
		String[] gameNames = ctx.getResources().getStringArray(R.array.gameNames);
		String[] gameDetails = ctx.getResources().getStringArray(R.array.gameDetails);
		String[] gameLinks = ctx.getResources().getStringArray(R.array.gameLinks);
		ArrayList<MyListItem> ret = new ArrayList<MyListItem>();
		for (int i=0; i<gameIds.length; i++) {
			MyListItem item = new MyListItem();
			item.put("game_id", gameIds[i]);
			int iGameId = new Integer(gameIds[i]);
			item.put("game_name", gameNames[iGameId]);
			item.put("game_detail", gameDetails[iGameId]);
			item.put("game_link", gameLinks[iGameId]);
			ret.add(item);
		}
		Collections.sort(ret, new Comparator<Object> () {
			@Override
			public int compare(Object item1, Object item2) {
				// sort by game name
				MyListItem mi1 = (MyListItem) item1;
				MyListItem mi2 = (MyListItem) item2;
				String name1 = mi1.lookup("game_name");
				String name2 = mi2.lookup("game_name");

				int ret = name1.compareTo(name2);
				return ret;
			}
		});
		return ret;
	}
	
	/** is the specified game in the game list? */
	public static boolean isGameAvailable(String gameId) {
		// Linear scan of gameIds; this is the availability filter used by the listed, pinned and
		// special game builders.
		for (int i=0; i<gameIds.length; i++) {
			if (gameIds[i].equals(gameId)) {
				return true;
			}
		}
		return false;
	}
	public static boolean isFavorite(String gameId) {
		// Reads the static list loaded by the constructor and updated by addFavorite and
		// removeFavorite.
		boolean ret  = favoriteGames.indexOf(gameId) >= 0;
		return ret;
	}
	public static boolean isExtendedGame(String gameId) {
		for (String id : extendedGameIds) {
			if (id.equals(gameId)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * The flagged games (the special scoring variants) keep no undo history.
	 */
	public static boolean isUndoAllowed(String gameId) {
		// Reads the current shared instance's flags, so an instance replaced by reset() is
		// consulted afresh.
		return !instance.isFlagEnabled(gameId);
	}
	public static boolean isPremiumGame(String gameId) {
		for (int i=0; i<premiumGameIds.length; i++) {
			if (premiumGameIds[i].equals(gameId)) {
				return true;
			}
		}
		return false;
	}
	public static boolean rollWinningDeal() {
		// nextInt(100) returns 0..99, so the deal is winning with probability p percent: p=30
		// succeeds for draws 0..29, p=0 never and p=100 always.
		int p = instance.percentageWinningDeals;
		Random r = new Random();
		boolean ret = r.nextInt(100) < p;
		return ret;
	}
	public static String getGameSuffix(String gameId) {
		// Returns the third "_" piece when there are at least three: "a_b_c_d" gives "c", while
		// "12" and "a_b" come back unchanged and null gives "1".
		String ret = gameId;
		if (ret == null) {
			return "1";
		}
		String[] x = ret.split("_");
		if (x.length >= 3) {
			ret = x[2];
		}
		return ret;
	}
	public static void removeFavorite(String gameId) {
		// Removes only the first matching entry, then rewrites the whole stored list.
		favoriteGames.remove(gameId);
		saveFavorites();
	}
	private static void saveFavorites() {
		// Joins the in-memory list in order, e.g. ["12", "47"] becomes "12,47"; an empty list is
		// stored as an empty value, whose empty pieces the constructor skips.
		StringBuffer sb = new StringBuffer();
		for (String gameId : favoriteGames) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(gameId);
		}
	
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyHelpers.getAppContext());
		Editor ed = sp.edit();
		ed.putString("favorite_games", sb.toString());
		ed.commit();
	}
	public static void addFavorite(String gameId) {
		// No duplicate check is made, so an id added twice is stored twice and needs two
		// removeFavorite calls before isFavorite turns false.
		favoriteGames.add(gameId);

		saveFavorites();
	}
	public static void fillGameDetails(ArrayList<MyListItem> items) {
		Context ctx = MyHelpers.getAppContext();
		String[] gameNames = ctx.getResources().getStringArray(R.array.gameNames);
		String[] gameDetails = ctx.getResources().getStringArray(R.array.gameDetails);
		String[] gameLinks = ctx.getResources().getStringArray(R.array.gameLinks);
		// Each item must already hold a numeric "game_id". Name and link are always overwritten,
		// while an existing "game_detail" is kept, so callers can supply their own detail text.
		for (MyListItem item : items) {
			String gameId = item.lookup("game_id");
			int iGameId = new Integer(gameId);
			item.put("game_name", gameNames[iGameId]);
			item.put("game_link", gameLinks[iGameId]);
			if (item.lookup("game_detail") == null) {
				item.put("game_detail", gameDetails[iGameId]);
			}
		}
	}
	public static void setCurrentGame(String gameId, boolean premiumGameWinningDeals) {
		// Winning deals are only kept for premium games; e.g. setCurrentGame("119", true) stores
		// false because "119" is not in premiumGameIds.
		if (!isPremiumGame(gameId)) {
			premiumGameWinningDeals = false;
		}
		instance.currentGameId = gameId;
		instance.currentGameWinningDeals = premiumGameWinningDeals;

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyHelpers.getAppContext());
		Editor ed = sp.edit();
		ed.putString("options_current_game_id", instance.currentGameId);
		ed.putBoolean("options_current_game_winning_deals", instance.currentGameWinningDeals);
		
		ed.commit();
	}
	public static MyListItem getGameItem(String gameId) {
		// An unknown id falls back to position 0 of gameIds, so the item for "0" is returned.
		int idxGame = indexOfGameId(gameId);
		if (idxGame < 0) {
			idxGame = 0;
		}
		MyListItem ret = getGameItemAt(idxGame);
		return ret;
	}
	/** idxGame: index in getAllGameItems() */
	public static MyListItem getGameItemAt(int idxGame) {
		// idxGame is a position in gameIds, not a game number: e.g. index 2 gives id "112", whose
		// name is gameNames[112]. An index outside gameIds throws ArrayIndexOutOfBoundsException.
		Context ctx = MyHelpers.getAppContext();
		String[] gameNames = ctx.getResources().getStringArray(R.array.gameNames);
		String[] gameDetails = ctx.getResources().getStringArray(R.array.gameDetails);
		String[] gameLinks = ctx.getResources().getStringArray(R.array.gameLinks);
		MyListItem ret = new MyListItem();
		ret.put("game_id", gameIds[idxGame]);
		int iGameId = Integer.valueOf(gameIds[idxGame]);
		ret.put("game_name", gameNames[iGameId]);
		ret.put("game_link", gameLinks[iGameId]);
		ret.put("game_detail", gameDetails[iGameId]);
		return ret;
	}

	/**
	 * Returns the internal array itself, not a copy, so a caller that writes into it changes the
	 * master game list.
	 */
	public static String[] getGameIds() { return gameIds; }
	/**
	 * Same set and order as gameIds (not sorted), with details filled by fillGameDetails.
	 */
	public static ArrayList<MyListItem> getAllGameItems() {
		String[] ids = GameOptions.gameIds;
		ArrayList<MyListItem> ret = new ArrayList<MyListItem>();
		for (int i = 0; i<ids.length; i++) {
			MyListItem item = new MyListItem();
			item.put("game_id", ids[i]);
			ret.add(item);
		}
		GameOptions.fillGameDetails(ret);
		return ret;
	}
	/**
	 * Built from the in-memory favorites in the order they were added; duplicates in that list
	 * produce duplicate items.
	 */
	public static ArrayList<MyListItem> getFavoriteItems() {
		Context ctx = MyHelpers.getAppContext();
		String[] gameNames = ctx.getResources().getStringArray(R.array.gameNames);
		String[] gameDetails = ctx.getResources().getStringArray(R.array.gameDetails);
		String[] gameLinks = ctx.getResources().getStringArray(R.array.gameLinks);
		ArrayList<MyListItem> ret = new ArrayList<MyListItem>();
		for (String gameId : favoriteGames) {
			MyListItem item = new MyListItem();
			item.put("game_id", gameId);
			int iGameId = new Integer(gameId);
			item.put("game_name", gameNames[iGameId]);
			item.put("game_detail", gameDetails[iGameId]);
			item.put("game_link", gameLinks[iGameId]);
			ret.add(item);
		}
		
		// The "favorites.sort" pref defaults to 1, so favorites are sorted by name unless another
		// value was stored.
		int sort = MyHelpers.getPrefs().getInt("favorites.sort", 1);
		// 1: sort by name, otherwise keep the order of addition
		if (sort == 1) {
			Collections.sort(ret, new Comparator<Object> () {
				@Override
				public int compare(Object item1, Object item2) {
					// sort by game name
					MyListItem mi1 = (MyListItem) item1;
					MyListItem mi2 = (MyListItem) item2;
					String name1 = mi1.lookup("game_name");
					String name2 = mi2.lookup("game_name");

					int ret = name1.compareTo(name2);
					return ret;
				}
			});
		}
		return ret;
	}

	/** returns an ArrayList of the listed games, sorted by the position in array */
	public static ArrayList<MyListItem> getListedGames() {
		// Keeps the order of listedGameIds and drops any id not in gameIds.
		Context ctx = MyHelpers.getAppContext();
		String[] gameNames = ctx.getResources().getStringArray(R.array.gameNames);
		String[] gameDetails = ctx.getResources().getStringArray(R.array.gameDetails);
		String[] gameLinks = ctx.getResources().getStringArray(R.array.gameLinks);
		ArrayList<MyListItem> ret = new ArrayList<MyListItem>();
		for (int i=0; i<listedGameIds.length; i++) {
			if (!GameOptions.isGameAvailable(listedGameIds[i])) {
				continue;
			}
			MyListItem item = new MyListItem();
			item.put("game_id", listedGameIds[i]);
			int iGameId = new Integer(listedGameIds[i]);
			item.put("game_name", gameNames[iGameId]);
			item.put("game_detail", gameDetails[iGameId]);
			item.put("game_link", gameLinks[iGameId]);
			ret.add(item);
		}
		
		return ret;
	}
	/** returns an ArrayList of all featured games, sorted by name */
	public static ArrayList<MyListItem> getPinnedGames() {
		// Same filtering as getListedGames, but the result is then sorted by name.
		Context ctx = MyHelpers.getAppContext();
		String[] gameNames = ctx.getResources().getStringArray(R.array.gameNames);
		String[] gameDetails = ctx.getResources().getStringArray(R.array.gameDetails);
		String[] gameLinks = ctx.getResources().getStringArray(R.array.gameLinks);
		ArrayList<MyListItem> ret = new ArrayList<MyListItem>();
		for (int i=0; i<featuredGameIds.length; i++) {
			if (!GameOptions.isGameAvailable(featuredGameIds[i])) {
				continue;
			}
			MyListItem item = new MyListItem();
			item.put("game_id", featuredGameIds[i]);
			int iGameId = Integer.valueOf(featuredGameIds[i]);
			item.put("game_name", gameNames[iGameId]);
			item.put("game_detail", gameDetails[iGameId]);
			item.put("game_link", gameLinks[iGameId]);
			ret.add(item);
		}
		Collections.sort(ret, new Comparator<Object> () {
			@Override
			public int compare(Object item1, Object item2) {
				// sort by game name
				MyListItem mi1 = (MyListItem) item1;
				MyListItem mi2 = (MyListItem) item2;
				String name1 = mi1.lookup("game_name");
				String name2 = mi2.lookup("game_name");

				int ret = name1.compareTo(name2);
				return ret;
			}
		});
		return ret;
	}
	
	public static int indexOfGameId(String gameId) {
		// Returns the position in gameIds, e.g. "112" gives 2, or -1 when the id is absent;
		// getGameItemAt expects such a position.
		for (int i = 0; i<gameIds.length; i++) {
			if (gameIds[i].equals(gameId)) {
				return i;
			}
		}
		return -1;
	}
	public static GameOptions getInstance() {
		return instance;
	}
	public static String getGameTitle(String gameId) {
		// A gameTitles entry may hold comma-separated titles and only the first is returned, e.g.
		// "A,B" gives "A". An id past the end of the array returns entry 0 whole, without
		// splitting.
		int iGameId = Integer.valueOf(gameId);
		String[] gameTitles = MyHelpers.getAppContext().getResources().getStringArray(R.array.gameTitles);
		String ret = "";
		if (gameTitles.length > iGameId) {
			String[] tmp = gameTitles[iGameId].split(",");
			ret = tmp[0];
		}
		else {
			ret = gameTitles[0];
		}
		return ret;
	}
	public static ArrayList<MyListItem> getSpecialGames() {
		// Builds items from specialGameIds like getPinnedGames: unavailable ids are skipped and
		// the rest sorted by name.
		Context ctx = MyHelpers.getAppContext();
		String[] gameNames = ctx.getResources().getStringArray(R.array.gameNames);
		String[] gameDetails = ctx.getResources().getStringArray(R.array.gameDetails);
		String[] gameLinks = ctx.getResources().getStringArray(R.array.gameLinks);
		ArrayList<MyListItem> ret = new ArrayList<MyListItem>();
		for (int i=0; i<specialGameIds.length; i++) {
			if (!GameOptions.isGameAvailable(specialGameIds[i])) {
				continue;
			}
			MyListItem item = new MyListItem();
			item.put("game_id", specialGameIds[i]);
			int iGameId = Integer.valueOf(specialGameIds[i]);
			item.put("game_name", gameNames[iGameId]);
			item.put("game_detail", gameDetails[iGameId]);
			item.put("game_link", gameLinks[iGameId]);
			ret.add(item);
		}
		Collections.sort(ret, new Comparator<Object> () {
			@Override
			public int compare(Object item1, Object item2) {
				// sort by game name
				MyListItem mi1 = (MyListItem) item1;
				MyListItem mi2 = (MyListItem) item2;
				String name1 = mi1.lookup("game_name");
				String name2 = mi2.lookup("game_name");

				int ret = name1.compareTo(name2);
				return ret;
			}
		});
		return ret;
	}
	public String getSetName(boolean darkMode) {
		// May return null when no set was chosen, since the constructor reads both names with a
		// null default.
		return darkMode ? setNameDark : setName;
	}
	public SharedPreferences getPreferences() {
		Context ctx = MyHelpers.getAppContext();
		// Returns null without an application context; the constructor calls methods on the result
		// without a null check.
		if (ctx == null) {
			return null;
		}
		SharedPreferences ret = PreferenceManager.getDefaultSharedPreferences(ctx);
		return ret;
	}
	public boolean isFlagEnabled(String flag) {
		// A missing entry reads as false, so only ids put into gameFlags can be flagged.
		Boolean val = gameFlags.get(flag);
		boolean ret = val != null && val;
		return ret;
	}

	/** check if the item is applied in options */
	public boolean isSelectedItem(MyListItem item, boolean darkMode) {
		// Only "set" items can match. A match means the set's key is the chosen set name, or any
		// one of the three files equals the current option; two nulls count as equal. E.g. an item
		// with a "ps" value has all-null files, so it matches while a photo card back makes
		// getCardBackFor return null.
		if (item != null && 
			item.lookup("t").equals("set")) {
			// check for user sets
			if (item.lookup("k").equals(darkMode ? instance.setNameDark : instance.setName)) {
				return true;
			}
			String cardFront = getCardFrontFor(darkMode);
			String cardBack = getCardBackFor(darkMode);
			String bgImage = getBgImageFor(darkMode);
			String[] files = getCardFiles(item);
			boolean sameCf = cardFront == null && files[0] == null || 
				(cardFront != null &&cardFront.equals(files[0]));
			if (sameCf) {
				return true;
			}
			boolean sameCb = cardBack == null && files[1] == null || 
				(cardBack != null && cardBack.equals(files[1]));
			if (sameCb) {
				return true;
			}
			boolean sameBg = bgImage == null && files[2] == null || 
				(bgImage != null && bgImage.equals(files[2]));
			if (sameBg) {
				return true;
			}
		}
		return false;
	}
	public void reset() {
		// The constructor assigns instance itself; callers still holding the old object keep its
		// values and must fetch getInstance() again.
		instance = new GameOptions();
	}
	public void removeMpItem(boolean landscape, int idx) {
		// After removing a photo, selected indexes are fixed: one pointing at the removed entry
		// becomes -1 and later ones shift down. E.g. selected 2, remove 0, now 1. setBackground
		// then stores the current theme's values, but setBackgroundFor writes all eight background
		// keys, so the other theme's adjusted indexes are saved too.
		if (landscape) {
			mpBgLandscapes.remove(idx);
			if (mpBgLandscapeIdx == idx) {
				mpBgLandscapeIdx = -1;
			}
			else if (mpBgLandscapeIdx > idx) {
				--mpBgLandscapeIdx;
			}
			if (mpBgLandscapeIdxDark == idx) {
				mpBgLandscapeIdxDark = -1;
			}
			else if (mpBgLandscapeIdxDark > idx) {
				--mpBgLandscapeIdxDark;
			}
			setBackground(getBackgroundKey(), getBgColor(), portraitPhotoIndex(), landscapePhotoIndex());
			saveMpBgLandscapes();
		}
		else {
			mpBgImages.remove(idx);
			if (mpBgIdx == idx) {
				mpBgIdx = -1;
			}
			else if (mpBgIdx > idx) {
				--mpBgIdx;
			}
			if (mpBgIdxDark == idx) {
				mpBgIdxDark = -1;
			}
			else if (mpBgIdxDark > idx) {
				--mpBgIdxDark;
			}
			setBackground(getBackgroundKey(), getBgColor(), portraitPhotoIndex(), landscapePhotoIndex());
			saveMpBgImages();
		}
	}
	public void removeCardBack(int idx) {
		// Same index shifting as removeMpItem; setCardBackFor writes both themes' card back keys,
		// so the adjusted dark and light indexes are both saved.
		mpCardBacks.remove(idx);
		if (mpCardBackIdx == idx) {
			mpCardBackIdx = -1;
		}
		else if (mpCardBackIdx > idx) {
			--mpCardBackIdx;
		}
		if (mpCardBackIdxDark == idx) {
			mpCardBackIdxDark = -1;
		}
		else if (mpCardBackIdxDark > idx) {
			--mpCardBackIdxDark;
		}
		setCardBackFor(getCardBack(), getCardBackIdx(), darkThemeActive);
		saveMpCardBacks();
	}
	/** resets the options that use the given item to the defaults; returns true if anything changed */
	public boolean applyItem(MyListItem item, boolean darkMode) {
		// The three current values are captured before any change, so later resets compare against
		// the state at entry rather than values changed earlier in this call.
		if (item == null) {
			return false;
		}
		boolean modified = false;

		String key = item.lookup("k");
		boolean isSet = item.lookup("t").equals("set");
		String cardFront = getCardFrontFor(darkMode);
		String cardBack = getCardBackFor(darkMode);
		String bgImage = getBgImageFor(darkMode);
		// Matching the current set name clears it, then falls through to the file comparisons
		// below instead of returning.
		if (key.equals(darkMode ? setNameDark : setName)) {
			// the item is the current set: clear the set selection
			setDesignSet(null, darkMode);
			modified = true;
		}
		else if (!isSet) {
			// A single card front, back or background item is reset only if it is the one in use.
			// The replacement is entry 0 of GameUser's items of that type, or entry 1 for dark
			// mode, so dark mode needs at least two such items. Other types return false.
			if ("cf".equals(item.lookup("t"))) {
				if (cardFront == null || !cardFront.equals(GameUser.getItemFileName(item))) {
					return false;
				}
				ArrayList<MyListItem> items = GameUser.getInstance().getItemsByType("cf");
				setCardFrontFor(GameUser.getItemFileName(items.get(darkMode?1:0)), darkMode);
				return true;
			}
			else if ("cb".equals(item.lookup("t"))) {
				if (cardBack == null ||
				!cardBack.equals(GameUser.getItemFileName(item))) {
					return false;
				}
				ArrayList<MyListItem> items = GameUser.getInstance().getItemsByType("cb");
				setCardBackFor(GameUser.getItemFileName(items.get(darkMode?1:0)), -1, darkMode);
				return true;
			}
			else if ("bg".equals(item.lookup("t"))) {
				if (bgImage == null ||
					!bgImage.equals(GameUser.getItemFileName(item))) {
						return false;
				}
				ArrayList<MyListItem> items = GameUser.getInstance().getItemsByType("bg");
				setBackgroundFor(GameUser.getItemFileName(items.get(darkMode?1:0)), items.get(darkMode?1:0).lookup("co"), -1, -1, darkMode);
				return true;
			}
			return false;
		}
		// From here the item is a set, or its key matched the set name; each part is reset
		// independently, so one call can change front, back and background together.
		String[] files = getCardFiles(item);
		// front: reset if the current option is the same as the item's,
		// unless the item is a set whose front is used by the set
		if ((cardFront == null && files[0]==null
				|| (cardFront != null && cardFront.equals(files[0])))
				&&
				(!isSet 
				|| (isSet && !GameUser.getInstance().isCfUsedBySet(item)))
		) {
			ArrayList<MyListItem> items = GameUser.getInstance().getItemsByType("cf");
			setCardFrontFor(GameUser.getItemFileName(items.get(darkMode?1:0)), darkMode);
			modified = true;
		}
		
		// back: reset if the current option is the same as the item's
		if ((cardBack == null && 
					files[1]==null
					|| (cardBack != null &&
				cardBack.equals(files[1])))
			) {
			ArrayList<MyListItem> items = GameUser.getInstance().getItemsByType("cb");
			// setCardBackFile replaces only the file name and leaves the photo index, so while a
			// photo index is selected getCardBackFor still returns null.
			setCardBackFile(GameUser.getItemFileName(items.get(darkMode?1:0)), darkMode);
			modified = true;
		}
		
		// bg: reset if the current option is the same as the item's
		if ((bgImage == null && files[2] == null
					|| (bgImage != null &&
				bgImage.equals(files[2])))) {
			ArrayList<MyListItem> items = GameUser.getInstance().getItemsByType("bg");
			// The background is reset to the default image but the current theme's photo indexes
			// are passed through unchanged, and the color is cleared.
			setBackgroundFor(GameUser.getItemFileName(items.get(darkMode?1:0)), null, darkMode ? mpBgIdxDark : mpBgIdx, darkMode ? mpBgLandscapeIdxDark : mpBgLandscapeIdx, darkMode);
			modified = true;
		}

		return modified;
	}
	public void saveMpBgImages() {
		// joinStrings here is read back by splitStrings in the constructor, so the two must keep
		// the same format.
		MyHelpers.putStringPref("options_mpbg", MyHelpers.joinStrings(mpBgImages));
	}
	public void saveMpBgLandscapes() {
		MyHelpers.putStringPref("options_mpbgl", MyHelpers.joinStrings(mpBgLandscapes));
	}	
	public void saveMpCardBacks() {
		MyHelpers.putStringPref("options_mpcb", MyHelpers.joinStrings(mpCardBacks));
	}
	public void saveOptions(SharedPreferences _sp) {
		// A null argument falls back to the default preferences, the same store the constructor
		// reads.
		SharedPreferences sp = _sp==null ?
			PreferenceManager.getDefaultSharedPreferences(MyHelpers.getAppContext())
			: _sp;

		Editor ed = sp.edit();
		// Booleans and ints that the constructor reads with getString are written as strings here,
		// so the new Boolean and new Integer parsing on load still works. Only the light-theme cf,
		// cb, bg and set values are written in this batch; the dark ones are written by their
		// setters.
		ed.putString("options_touch_mode", String.valueOf(touchMode));
		ed.putString("options_mini_toolbar", String.valueOf(miniToolbar));
		ed.putString("options_smallGapTableauClosed", String.valueOf(smallGapTableauClosed));
		ed.putString("options_auto_alignment_card", Boolean.valueOf(autoAlignmentCard).toString());
		ed.putString("options_cardback_image_path", cardBackImagePath);
		ed.putString("options_back_image_path_l", backImagePathLandscape);
		ed.putString("options_back_image_path", backImagePath);
		ed.putInt("options_card", card);
		ed.putInt("options_card_back", cardBack);
		ed.putInt("options_preset_backimage", presetBackImage);
		ed.putInt("options_preset_backimage_l", presetBackImage);
		ed.putString("options_back_image_path", backImagePath);
		ed.putString("options_back_image_path_l", backImagePathLandscape);
		ed.putString("options_cardback_image_path", cardBackImagePath);
		ed.putBoolean("options_completeRow", completeRow);
		ed.putBoolean("options_darkMode", darkMode);
		ed.putBoolean("options_darkModeAuto", darkModeAuto);
		ed.putBoolean("options_gameCellDetail", gameCellDetail);
		ed.putBoolean("options_dcNotification", dcNotification);
		ed.putBoolean("options_playPreview", playPreview);
		ed.putString("options_cb", cardBackPattern);
		ed.putString("options_cf", cardFront);
		ed.putString("options_bg", bgImage);
		ed.putString("options_set", setName);
		if (MyHelpers.isDebugMode()) {
			ed.putBoolean("options_debugGalleryStaging", GameOptions.debugGalleryStaging);
		}
		// Written through MyHelpers.putStringPref rather than this editor, so it is stored
		// separately from the commit below.
		MyHelpers.putStringPref("options_stock_locate", new Integer(stockLocation).toString());

		ed.commit();
	}
	public void setBackground(String bgImage, String bgColor, int idx, int idxLandscape) {
		setBackgroundFor(bgImage, bgColor, idx, idxLandscape, darkThemeActive);
	}
	public void setBackgroundFor(String bgImage, String bgColor, int idx, int idxLandscape, boolean darkMode) {
		// Updates only the chosen theme's fields, but writes both themes' background values, so
		// the stored state always mirrors the in-memory pair.
		if (darkMode) {
			bgImageDark = bgImage;
			bgColorDark = bgColor;
			mpBgIdxDark = idx;
			mpBgLandscapeIdxDark = idxLandscape;
		}
		else {
			this.bgImage = bgImage;
			this.bgColor = bgColor;
			mpBgIdx = idx;
			mpBgLandscapeIdx = idxLandscape;
		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyHelpers.getAppContext());
		Editor ed = sp.edit();
		ed.putString("options_bg", this.bgImage);
		ed.putString("options_bgd", bgImageDark);
		ed.putString("options_bgc", this.bgColor);
		ed.putString("options_bgcd", bgColorDark);
		ed.putInt("options_mpbg_idx", mpBgIdx);
		ed.putInt("options_mpbg_idxd", mpBgIdxDark);
		ed.putInt("options_mpbgl_idx", mpBgLandscapeIdx);
		ed.putInt("options_mpbgl_idxd", mpBgLandscapeIdxDark);
		ed.commit();
	}
	public void setCardBackFor(String cardBackFile, int idxMpCardBacks, boolean darkMode) {
		// Like setBackgroundFor, this stores both themes' card back name and photo index on every
		// call.
		if (darkMode) {
			cardBackPatternDark = cardBackFile;
			mpCardBackIdxDark = idxMpCardBacks;
		}
		else {
			cardBackPattern = cardBackFile;
			mpCardBackIdx = idxMpCardBacks;
		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyHelpers.getAppContext());
		Editor ed = sp.edit();
		ed.putString("options_cb", cardBackPattern);
		ed.putInt("options_mpcb_idx", mpCardBackIdx);
		ed.putString("options_cbd", cardBackPatternDark);
		ed.putInt("options_mpcb_idxd", mpCardBackIdxDark);
		ed.commit();
	}
	public void setCardBackFile(String cardBackFile, boolean darkMode) {
		if (darkMode) {
			// The assignment inside the call updates the field and stores the same value in one
			// step.
			MyHelpers.putStringPref("options_cbd", cardBackPatternDark = cardBackFile);
		}
		else {
			MyHelpers.putStringPref("options_cb", cardBackPattern = cardBackFile);
		}
	}	
	public void setCardFrontFor(String cardFrontFile, boolean darkMode) {
		if (darkMode) {
			MyHelpers.putStringPref("options_cfd", cardFrontDark = cardFrontFile);
		}
		else {
			MyHelpers.putStringPref("options_cf", cardFront = cardFrontFile);
		}
	}
	/** update darkThemeActive from darkMode, or from the system night mode if darkModeAuto is on
	 * @return true if it's changed
	 */
	public boolean updateDarkMode() {
		boolean prev = darkThemeActive;
		// A manual dark mode forces the dark theme. Auto mode reads the night bits of the current
		// activity's uiMode and gives false when no activity or resources exist. With both off the
		// theme is light.
		darkThemeActive = darkMode ? true : false;
		if (!darkMode && darkModeAuto) {
			darkThemeActive = MyHelpers.currentActivity == null 
				|| 
				MyHelpers.currentActivity.getResources() == null 
				? false
				: (MyHelpers.currentActivity.getResources().getConfiguration().uiMode 
					&  Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
		}
		return darkThemeActive != prev;
	}
	public  void setGoogleCardsFlag(boolean g) {
		googleCardsFlag = g;
		MyHelpers.putBooleanPref("googleCF", googleCardsFlag);
	}
	public void setDesignSet(String name, boolean darkMode) {
		if (darkMode) {
			// Passing null clears the set; the pref is then written with a null value.
			MyHelpers.putStringPref("options_setd", setNameDark = name);
		}
		else { 
			MyHelpers.putStringPref("options_set", setName = name);
		}
	}
	/** applies the set item and its card front, card back and background
	 *  for the active theme
	 */
	public void applyDesignSet(MyListItem item) {
		// Uses the active theme rather than a parameter; every file from getCardFiles replaces the
		// current one, and the photo indexes are set to -1 so the files take effect.
		boolean darkMode = this.darkThemeActive;
		String[] files = GameOptions.getCardFiles(item);
		setDesignSet(item.lookup("k"), darkMode);
		setCardFrontFor(files[0], darkMode);
		setCardBackFor(files[1], -1, darkMode);
		setBackgroundFor(files[2], item.lookup("co"), -1, -1, darkMode);

	}
	public void setSound(boolean sound) {
		soundOn = sound;
		// When sound is on, the hardware volume keys are tied to the music stream.
		MyHelpers.currentActivity.setVolumeControlStream(sound ? AudioManager.STREAM_MUSIC
				: Integer.MIN_VALUE);
		// Stored as the string "true" or "false" so the constructor's new Boolean parse reads it
		// back.
		MyHelpers.putStringPref("options_sound", new Boolean(soundOn).toString());
	}

	public String getBgColor() {
		// Falls back to "efefef" when no color is stored for the active theme.
		return darkThemeActive ? bgColorDark == null ? "efefef" : bgColorDark
			: bgColor == null ? "efefef" : bgColor;
	}

	public int landscapePhotoIndex() {
		// Returns the active theme's index, which is -1 when no landscape photo is chosen.
		return darkThemeActive ? mpBgLandscapeIdxDark : mpBgLandscapeIdx;
	}

	public int portraitPhotoIndex() {
		return darkThemeActive ? mpBgIdxDark : mpBgIdx;
	}
	public String getBackgroundKey() {
		// Can return null when the active theme shows a photo background, since getBgImageFor
		// does.
		return getBgImageFor(darkThemeActive);
	}
	/**
	 * @param darkMode dark theme active
	 * @return null if no image is set and a corresponding mp bg option is selected,
	 *   else image file name
	 */
	public String getBgImageFor(boolean darkMode) {
		// A stored image name is returned as is. With no name, a selected portrait or landscape
		// photo gives null, and with none selected the built-in default name is returned.
		if (darkMode) {
			if (bgImageDark == null) {
				if (mpBgIdxDark >= 0 || mpBgLandscapeIdxDark >= 0) {
					return null;
				}
				return "ps_bg_8";
			}
			else {
				return bgImageDark;
			}
		}
		else {
			if (bgImage == null) {
				if (mpBgIdx >= 0 || mpBgLandscapeIdx >= 0) {
					return null;
				}
				return "ps_bg_2";
			}
			else {
				return bgImage;
			}
		}
	}
	public int getCardBackIdx() {
		// Returns -1 when the active theme has no photo card back selected.
		return darkThemeActive ? mpCardBackIdxDark : mpCardBackIdx;
	}

	public String getCardBack() { 
		return getCardBackFor(darkThemeActive); 
	}
	/**
	 * @param darkMode dark theme active
	 * @return null if corresponding mp card back option is selected, else image file name
	 */
	public String getCardBackFor(boolean darkMode) {  
		if (darkMode) {
			// A selected photo index wins over the stored name and gives null; otherwise a null
			// name falls back to the built-in default.
			return mpCardBackIdxDark >= 0 ? null : cardBackPatternDark == null ? "ps_cb_7" : cardBackPatternDark;
		}
		else {
			return mpCardBackIdx >= 0 ? null : cardBackPattern == null ? "ps_cb_1" : cardBackPattern;
		}
	}
	public String getCardFront() { return getCardFrontFor(darkThemeActive); }
	/**
	 * @param darkMode if dark theme active. usually use darkThemeActive
	 * @return file name for default dark/light card front (set via setCardFrontFor)
	 */
	public String getCardFrontFor(boolean darkMode) { 
		// Never returns null: a null stored name falls back to the default front for that theme.
		if (darkMode) {
			return cardFrontDark == null ? "ps_cf_3" : cardFrontDark;
		}
		else {
			return cardFront == null ? "ps_cf_1" : cardFront; 
		}
	}
	
	public float getUiScale() {
		// Multiplying by 1f leaves the scaled density unchanged, so the scale equals it.
		float ret = 1f*MyHelpers.getScaledDensity();
		return ret;
	}
	public String getValueByType(String type, boolean darkMode) {
		// Maps an item type to the value now used for it, the form that applyItem and
		// isSelectedItem compare; an unknown type gives "".
		switch (type) {
		case "set" : return getSetName(darkMode);
		case "cf" : return getCardFrontFor(darkMode);
		case "cb" : return getCardBackFor(darkMode);
		case "bg" : return getBgImageFor(darkMode);
		default:
			return "";
		}
	}


}
