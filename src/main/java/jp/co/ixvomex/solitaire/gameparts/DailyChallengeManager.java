/*
 * Tracks which calendar days each game's daily challenge was cleared, stores that record as JSON
 * in the app's default SharedPreferences, and derives monthly trophy levels and a reward total
 * from it. On first use, ensureLoaded fills two shared maps. clearedDays holds per-day entries for
 * recent years, and trophyData holds one twelve-character string per game and year whose
 * characters encode older monthly clear counts. markCleared adds a day and calls save, which
 * rebuilds both JSON objects through buildClearedJson and buildTrophyJson. The month queries read
 * day entries first and fall back to the compact year strings when a month has none.
 */
package jp.co.ixvomex.solitaire.gameparts;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import jp.co.ixvomex.solitaire.popup.CommonPopup;
import jp.co.ixvomex.solitaire.util.MyHelpers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the loaded state for all games; the constructor is private, so the single instance is
 * obtained through getInstance.
 */
public class DailyChallengeManager {

    private static DailyChallengeManager instance = null;

    /**
     * Stays null until ensureLoaded runs, and ensureLoaded treats that null as its not-loaded
     * flag; after loadCleared it holds day keys only for the recent years, older months living in
     * trophyData instead.
     */
    HashMap<String, HashMap<String, Integer>> clearedDays;  // ゲームID => 日付 => 1

    private DailyChallengeManager() {}

    /**
     * Writes count d as one character at month position mm of the twelve-character year string,
     * first filling an empty string with twelve '0'. Counts 0-9 map to '0'-'9', 10-35 to 'A'-'Z'
     * and 36-61 to 'a'-'z'; negative or larger counts become '0'. For example mm=3, d=12 on an
     * empty string gives 'C' and the result "00C000000000". mm must lie between 1 and the string
     * length, or substring throws.
     */
    static String encodeSlot(String trophyMonthlyData, int mm, int d) {
        if (trophyMonthlyData.length() == 0) {
            trophyMonthlyData = "0" + "0" + "0" + "0" + "0" + "0" + "0" + "0" + "0" + "0" + "0" + "0";
        }
        String dc = "0";
        if (d >= 0) {
            if (d < 10) {
                dc = "" + d;
            } else {
                d -= 10;
                if (d < 26) {
                    dc = String.format("%c", d + (int) 'A');
                } else {
                    d -= 26;
                    if (d < 26) {
                        dc = String.format("%c", d + (int) 'a');
                    }
                }
            }
        }
        String s = new StringBuilder().append(trophyMonthlyData.substring(0, mm - 1)).append(String.format("%s", dc)).toString();
        // Appends the tail after position mm only when mm is not the last position; for mm=12 on a
        // twelve-character string the tail would be empty anyway.
        if (mm - 1 < trophyMonthlyData.length()-1) {
            s = new StringBuilder().append(s).append(trophyMonthlyData.substring(mm)).toString();
        }
        return s;
    }

    /**
     * Lazily creates the single instance with double-checked locking; the lock taken is the
     * DatabaseManager class object, not this class.
     */
    public static DailyChallengeManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DailyChallengeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the one character at month position mm and converts it through
     * MyHelpers.charToDigitValue; an empty slot string reads as 0 for every month.
     */
    static int decodeSlot(String slot, int mm) {
        if (slot.length() == 0) {
            return 0;
        }
        return MyHelpers.charToDigitValue(slot.substring(mm-1, mm));
    }

    /**
     * Returns false without saving when the day is already recorded for the game, so repeating a
     * clear changes nothing and writes nothing. Otherwise it stores 1 and persists everything at
     * once. yyyyMMdd must have the eight-digit form that buildClearedJson and the queries build,
     * or the entry is never found or written out.
     */
    public boolean markCleared(String gameId, String yyyyMMdd) {
        // クリア日を記録して保存する
        ensureLoaded();
        if (clearedDays.containsKey(gameId) == false) {
            clearedDays.put(gameId, new HashMap<String, Integer>());
        }
        if (clearedDays.get(gameId).containsKey(yyyyMMdd) == true) {
            return false;
        }
        clearedDays.get(gameId).put(yyyyMMdd, 1);
        save();
        return true;
    }

    /**
     * Initialised eagerly, unlike clearedDays, so loadCleared and loadTrophies add into whatever
     * it already holds; year keys are four-digit strings.
     */
    HashMap<String, HashMap<String, String>> trophyData = new HashMap<>();  // ゲームID => 年 => 12文字(月毎のクリア数0~V)

    /**
     * Recomputes the reward from every stored day entry on each call. Months held only as
     * compacted counts in trophyData are not added in.
     */
    public void showTrophyReward(final Runnable callback) {
        ensureLoaded();

        Calendar calNow = Calendar.getInstance();
        {
            int bronze = 0, silver = 0, gold = 0, dia = 0;
            for (Map.Entry<String, HashMap<String, Integer>> gameIdEntry : clearedDays.entrySet()) {
                String gameId = gameIdEntry.getKey();
                HashMap<String, Integer> items = gameIdEntry.getValue();
                int year_now = calNow.get(Calendar.YEAR);
                // Probes every date from 2018 through the current year, so day keys outside that
                // range never count.
                for (int year = 2018; year <= year_now; ++year) {   // 2018年から今年まで
                    for (int mon = 1; mon <= 12; ++mon) {
                        int clearCount = 0;
                        int day;
                        for (day = 1; day <= 31; ++day) {
                            String date = String.format("%04d%02d%02d", year, mon, day);
                            if (items.containsKey(date)) {
                                clearCount += 1;
                            }
                        }
                        int days = MyHelpers.getDaysInMonth(year, mon);
                        // The full-month test comes before the 20/10/1 thresholds, so a fully
                        // cleared 28-day February counts as diamond rather than gold.
                        if (clearCount >= days) {
                            ++dia;
                            String.format(Locale.US, "gameid=%s year=%d month=%d day=%d clearCount=%d", gameId, year, mon, days, clearCount);
                        } else if (clearCount >= 20) {
                            ++gold;
                            String.format(Locale.US, "gameid=%s year=%d month=%d day=%d clearCount=%d", gameId, year, mon, days, clearCount);
                        } else if (clearCount >= 10) {
                            ++silver;
                            String.format(Locale.US, "gameid=%s year=%d month=%d day=%d clearCount=%d", gameId, year, mon, days, clearCount);
                        } else if (clearCount >= 1) {
                            ++bronze;
                            String.format(Locale.US, "gameid=%s year=%d month=%d day=%d clearCount=%d", gameId, year, mon, days, clearCount);
                        }
                    }
                }
            }
            String infoString = "";
            infoString += String.format(Locale.US, "bronze count= %d", bronze);
            infoString += String.format(Locale.US, "silver count= %d", silver);
            infoString += String.format(Locale.US, "gold   count= %d", gold);
            infoString += String.format(Locale.US, "dia    count= %d", dia);
            infoString += String.format(Locale.US, "Constant.bronze = %5.0f", 0.0F);
            infoString += String.format(Locale.US, "Constant.silver = %5.0f", 50.0F);
            infoString += String.format(Locale.US, "Constant.gold   = %5.0f", 100.0F);
            infoString += String.format(Locale.US, "Constant.dia    = %5.0f", 200.0F);
            int counts[] = {bronze, silver, gold, dia};
            // Weights are 0, 50, 100 and 200 per month. For example, one diamond month plus one
            // silver month gives 250, while any number of bronze months alone gives 0.
            int total = (int) (0.0F * bronze + 50.0F * silver + 100.0F * gold + 200.0F * dia);
            // With nothing to award, the callback runs directly and no popup is shown.
            if (total == 0) {   // no reward
                callback.run();
                return;
            }
            // The popup receives the weighted total, the month counts in bronze, silver, gold,
            // diamond order, and the same callback.
            CommonPopup.showDailyChallengeReward(total, counts, callback);
        }
    }

    /**
     * Replaces clearedDays with a fresh map but only adds to trophyData, which keeps entries from
     * earlier loads.
     */
    public void loadCleared(JSONObject available_info) {    // 各ゲームの月毎のクリア日の記録
        clearedDays = new HashMap<>();
        try {
            /*
            {
                "gameid1":{"yyyyMM1":value1, "yyyyMM2":value2,...},
                "gameid2":{"yyyyMM1":value1, "yyyyMM2":value2,...},
                :
                "gameidn":{"yyyyMM1":value1, "yyyyMM2":value2,...}
            }
            value: クリア記録ビットマスク
            低位から値が立っていれば1日からの達成日があることを表す
             */
            Calendar calNow = Calendar.getInstance();
            int year_max = calNow.get(Calendar.YEAR);
            // Years from four before the current one onward keep per-day entries, and earlier
            // years are reduced to one count per month; in 2023, for instance, the cutoff is 2019.
            int year_min = year_max - 4;
            for (Iterator<String> it1 = available_info.keys(); it1.hasNext(); ) {
                String gameId = it1.next();
                JSONObject obj1 = available_info.getJSONObject(gameId); {
                    for (Iterator<String> it2 = obj1.keys(); it2.hasNext(); ) {
                        String key2 = it2.next();
                        int value2 = obj1.getInt(key2); {
                            int year = Integer.parseInt(key2.substring(0, 4));
                            if (year >= year_min) { // 直近の年は日毎に保持
                                for (int day = 1; day <= 31; ++day) {
                                    // Bit day-1 marks that day: value 5 (binary 101) under key
                                    // 201903 yields 20190301 and 20190303.
                                    boolean on = (value2 >> (day-1)&1) != 0;
                                    if (on) { // 達成済み
                                        if (clearedDays.containsKey(gameId) == false) {
                                            clearedDays.put(gameId, new HashMap<String, Integer>());
                                        }
                                        clearedDays.get(gameId).put(key2 + String.format("%02d", day), 1);
                                    }
                                }
                            } else { // 古い月はトロフィー計算用に月毎のクリア数へまとめる
                                // Counts the set bits among the low 31; value 7 gives 3, which
                                // encodeSlot stores as '3' at the month's position.
                                int count = 0;
                                for (int day = 1; day <= 31; ++day) {
                                    boolean on = (value2 >> (day-1)&1) != 0;
                                    if (on) { // 達成済み
                                        ++count;
                                    }
                                }
                                // Keys are read as yyyyMM: the year from the first four
                                // characters, and the month from everything after them.
                                int mon = Integer.parseInt(key2.substring(4));

                                if (trophyData.containsKey(gameId) == false) {
                                    trophyData.put(gameId, new HashMap<String, String>());
                                }
                                HashMap<String, String> trophieByYear = trophyData.get(gameId);
                                String slotYear = key2.substring(0, 4);
                                if (trophieByYear.containsKey(slotYear) == false) {
                                    trophieByYear.put(slotYear, "");
                                }
                                String trophyMontly = trophieByYear.get(slotYear);
                                trophyMontly = encodeSlot(trophyMontly, mon, count);
                                trophieByYear.put(slotYear, trophyMontly);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A JSON error ends the walk, leaving whatever games and months were added before it.
            String err = "e="+e;
        }
    }

    /**
     * Copies each game's year strings into trophyData unchanged, replacing any string for the same
     * game and year. ensureLoaded calls it after loadCleared, so a stored year string wins over
     * one just compacted from old bitmasks.
     */
    public void loadTrophies(JSONObject available_info) {    // 各ゲームの年毎のトロフィー記録
        try {
            /*
            {
                "gameid1":{"yyyy1":"trophy1", "yyyy2":"trophy2",...},
                "gameid2":{"yyyy1":"trophy1", "yyyy2":"trophy2",...},
                :
                "gameidn":{"yyyy1":"trophy1", "yyyy2":"trophy2",...}
            }
            trophy: 12文字の月毎のクリア記録
             */
            for (Iterator<String> it1 = available_info.keys(); it1.hasNext(); ) {
                String gameId = it1.next();
                JSONObject obj1 = available_info.getJSONObject(gameId); {
                    for (Iterator<String> it2 = obj1.keys(); it2.hasNext(); ) {
                        String key2 = it2.next();
                        String trophy = obj1.getString(key2); {
                            if (trophyData.containsKey(gameId) == false) {
                                trophyData.put(gameId, new HashMap<String, String>());
                            }
                            HashMap<String, String> totalTrophies = trophyData.get(gameId);
                            totalTrophies.put(key2, trophy);

                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Results come out in date order because every date from 2018 through the current year is
     * probed in turn; keys outside that range are left out.
     */
    public ArrayList<DatabaseManager.ClearedItem> getClearedItems(String gameId) {
        ensureLoaded();
        ArrayList<DatabaseManager.ClearedItem> result = new ArrayList<>();
        if (clearedDays.containsKey(gameId) == false) return result;
        HashMap<String, Integer> items = clearedDays.get(gameId);
        Calendar calNow = Calendar.getInstance();
        for (int year = 2018, year_now = calNow.get(Calendar.YEAR); year <= year_now; ++year) {   // 2018年から今年まで
            for (int mon = 1; mon <= 12; ++mon) {
                for (int day = 1; day <= 31; ++day) {
                    String yyyyMMdd = String.format("%d%02d%02d", year, mon, day);
                    if (items.containsKey(yyyyMMdd)) {
                        result.add(new DatabaseManager.ClearedItem(yyyyMMdd, items.get(yyyyMMdd)));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Each candidate key is yyyyMM plus a two-digit day, so yyyyMM must be six characters;
     * "201905" probes 20190501 to 20190531. The result is in ascending day order and is empty for
     * an unknown game.
     */
    public ArrayList<DatabaseManager.ClearedItem> getClearedItemsForMonth(String gameId, String yyyyMM) {
        ensureLoaded();
        ArrayList<DatabaseManager.ClearedItem> result = new ArrayList<>();
        if (clearedDays.containsKey(gameId) == false) return result;
        HashMap<String, Integer> items = clearedDays.get(gameId);
        for (int day = 1; day <= 31; ++day) {
            StringBuilder yyyyMMdd_sb = new StringBuilder().append(yyyyMM);
            String yyyyMMdd = yyyyMMdd_sb.append(String.format("%02d", day)).toString();
            if (items.containsKey(yyyyMMdd) == false) {
                continue;
            }
            int value = items.get(yyyyMMdd);
            result.add(new DatabaseManager.ClearedItem(yyyyMMdd, value));
        }
        return result;
    }
    /**
     * Returns the stored year map itself, or null when the game has no trophy data.
     */
    public HashMap<String, String> getTrophies(String gameId) {
        ensureLoaded();
        return trophyData.get(gameId);
    }

    /**
     * Sums the stored values of the month's day entries, each 1 as markCleared and loadCleared
     * write them. getClearedItemsForMonth runs ensureLoaded first, so trophyData is loaded before
     * it is read below.
     */
    public int getMonthClearCount(String gameId, int year, int month) {
        String yyyyMM = String.format("%d%02d", year, month);
        ArrayList<DatabaseManager.ClearedItem> items = getClearedItemsForMonth(gameId, yyyyMM);
        int clearCount = 0;
        for (DatabaseManager.ClearedItem item : items) {
            clearCount += item.count;
        }
        int countsMonthly = clearCount;
        int countsMax = MyHelpers.getDaysInMonth(year, month);
        String count_mg = String.format("%d/%d=%d,%d", year, month, countsMax, countsMonthly);

        // Only a zero sum consults the compacted slot, so a month with any day entry never reads
        // its trophyData character.
        if (clearCount == 0) {
            if (trophyData.containsKey(gameId)) {
                HashMap<String, String> trophieYearly = trophyData.get(gameId);
                String yearlySlot = yyyyMM.substring(0, 4);
                if (trophieYearly.containsKey(yearlySlot)) {
                    String monthlySlot = trophieYearly.get(yearlySlot);
                    clearCount = decodeSlot(monthlySlot, month);
                }
            }
        }
        return clearCount;
    }

    /**
     * Uses the same lookup as getMonthClearCount and turns it into a level from 0 to 4 against the
     * month's real length; 15 cleared days in April, for example, give 2.
     */
    public int getMonthTrophyLevel(String gameId, int year, int month) {
        String yyyyMM = String.format("%d%02d", year, month);
        ArrayList<DatabaseManager.ClearedItem> items = getClearedItemsForMonth(gameId, yyyyMM);
        int clearCount = 0;
        for (DatabaseManager.ClearedItem item : items) {
            clearCount += item.count;
        }
        int countsMonthly = clearCount;
        int countsMax = MyHelpers.getDaysInMonth(year, month);
        String count_mg = String.format("%d/%d=%d,%d", year, month, countsMax, countsMonthly);
        int level = getTrophyLevel(countsMax, clearCount);
        if (clearCount == 0) {
            if (trophyData.containsKey(gameId)) {
                HashMap<String, String> trophieYearly = trophyData.get(gameId);
                String yearlySlot = yyyyMM.substring(0, 4);
                if (trophieYearly.containsKey(yearlySlot)) {
                    String monthlySlot = trophieYearly.get(yearlySlot);
                    clearCount = decodeSlot(monthlySlot, month);
                    level = getTrophyLevel(countsMax, clearCount);
                }
            }
        }
        return level;
    }

    /**
     * False for an unknown game or day; only day-level entries are checked, so a day in a
     * compacted old month reads as not cleared.
     */
    public boolean isDayCleared(String gameId, String yyyyMMdd) {
        ensureLoaded();
        if (clearedDays.containsKey(gameId) == false) {
            return false;
        }
        HashMap<String, Integer> days = clearedDays.get(gameId);
        if (days.containsKey(yyyyMMdd) == false) {
            return false;
        }
        return days.get(yyyyMMdd) > 0;
    }

    /**
     * True if any stored day of the game falls in the given year or earlier; only clearedDays is
     * searched, in no particular order.
     */
    public boolean hasClearedUpToYear(String gameId, int year) {
        ensureLoaded();
        HashMap<String, Integer> days = clearedDays.get(gameId);
        if (days == null) {
            return false;
        }
        for (Map.Entry<String, Integer> entry : days.entrySet()) {
            String yyyyMMdd = entry.getKey();
            int actual = Integer.parseInt(yyyyMMdd.substring(0, 4));
            if (actual <= year) {
                return true;
            }
        }
        return false;
    }

    /**
     * The fallback checks whether trophyData holds a string for exactly this year, keyed as four
     * digits.
     */
    public boolean hasClearedYear(String gameId, int year) {
        if (hasClearedUpToYear(gameId, year)) {
            return true;
        } else {
            if (trophyData.containsKey(gameId)) {
                HashMap<String, String> trophieYearly = trophyData.get(gameId);
                return trophieYearly.containsKey(String.format("%04d", year));
            }
            return false;
        }
    }

    /**
     * Once clearedDays is set, later calls return at once and never reread preferences; with
     * neither key present, both maps start empty.
     */
    void ensureLoaded() {
        if (clearedDays != null) {
            return;
        }
        Context ctx = MyHelpers.getAppContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        String jsonCleared = sp.getString("dcCleared", null);
        String jsonTrophy = sp.getString("dcTrophy", null);
        if (jsonCleared == null && jsonTrophy == null) {
            clearedDays = new HashMap<String, HashMap<String, Integer>>();
            trophyData = new HashMap<String, HashMap<String, String>>();
            return;
        }
        try {
            if (jsonCleared != null) {
                loadCleared(new JSONObject(jsonCleared));
            } else {
                // With only trophies stored, clearedDays still gets a map, so the null check above
                // stops further loads.
                clearedDays = new HashMap<String, HashMap<String, Integer>>();
            }
            if (jsonTrophy != null) {
                loadTrophies(new JSONObject(jsonTrophy));
            }
        } catch (JSONException e) { }
    }

    /**
     * Writes both keys through one editor and commit, which returns only after the write. A null
     * build result is stored as an empty string.
     */
    public void save() {
        JSONObject cleared = buildClearedJson();
        JSONObject trophy = buildTrophyJson();
        String jsonCleared = (cleared==null ? "" : cleared.toString());
        String jsonTrophy = (trophy==null ? "" : trophy.toString());
        int x = trophyData.size();
        Context ctx = MyHelpers.getAppContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("dcCleared", jsonCleared);
        editor.putString("dcTrophy", jsonTrophy);
        editor.commit();
    }

    /**
     * Packs each month with any cleared day into an int bitmask keyed yyyyMM, the reverse of
     * loadCleared: days 1 and 3 give 5, and day 31 sets bit 30, so the value stays positive.
     * Months with no days and games with no months are omitted, and only 2018 through the current
     * year are written.
     */
    public JSONObject buildClearedJson() {
        ensureLoaded();
        try {
            JSONObject summary = new JSONObject();
            Calendar calNow = Calendar.getInstance();
            for (Map.Entry<String, HashMap<String, Integer>> gameIdEntry : clearedDays.entrySet()) {
                String gameId = gameIdEntry.getKey();
                HashMap<String, Integer> items = gameIdEntry.getValue();
                int year_now = calNow.get(Calendar.YEAR);
                for (int year = 2018; year <= year_now; ++year) {
                    for (int mon = 1; mon <= 12; ++mon) {
                        int value = 0;
                        for (int day = 1; day <= 31; ++day) {
                            String date = String.format("%04d%02d%02d", year, mon, day);
                            if (items.containsKey(date)) {
                                value |= 1 << (day-1);
                            }
                        }
                        if (value != 0) {
                            String monthlyKey = String.format("%04d%02d", year, mon);
                            if (summary.has(gameId) == false) {
                                summary.put(gameId, new JSONObject());
                            }
                            JSONObject gameJson = summary.getJSONObject(gameId);
                            gameJson.put(monthlyKey, value);
                        }
                    }
                }
            }
            return summary;
        } catch (JSONException e) { }
        return null;
    }

    /**
     * Copies every game and year string from trophyData as it is. Since loadCleared keeps old
     * months only there, this is how those months stay stored.
     */
    public JSONObject buildTrophyJson() {
        ensureLoaded();
        try {
            JSONObject summary = new JSONObject();
            Calendar calNow = Calendar.getInstance();
            int year_now = calNow.get(Calendar.YEAR);
            int x = trophyData.size();
            for (Map.Entry<String, HashMap<String, String>> gameIdEntry : trophyData.entrySet()) {
                String gameId = gameIdEntry.getKey();
                HashMap<String, String> trophieYearly = gameIdEntry.getValue();
                x = trophieYearly.size();
                for (Map.Entry<String, String> yearlyEntry : trophieYearly.entrySet()) {
                    String key2 = yearlyEntry.getKey();
                    String value2 = yearlyEntry.getValue();
                    if (summary.has(gameId) == false) {
                        summary.put(gameId, new JSONObject());
                    }
                    JSONObject gameJson = summary.getJSONObject(gameId);
                    gameJson.put(yearlyEntry.getKey(), yearlyEntry.getValue());
                }
            }
            String test = summary.toString();
            return summary;
        } catch (JSONException e) { }
        return null;
    }

    /**
     * Returns 4 when count reaches countsMax, otherwise 3 from 20, 2 from 10, 1 from 1, and 0
     * below that. For a 30-day month, 30 gives 4 and 19 gives 2.
     */
    public static int getTrophyLevel(int countsMax, int count) {
        int level = 0;
        if (count >= countsMax) level = 4;
        else if (count >= 20) level = 3;
        else if (count >= 10) level = 2;
        else if (count >= 1) level = 1;
        return level;
    }
}
