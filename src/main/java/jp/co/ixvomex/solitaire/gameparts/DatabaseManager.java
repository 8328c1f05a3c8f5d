/*
 * Keeps a SQLite file of solitaire data on the device: a daily tally of cleared games in
 * cleared_counts, a winning_data table of deals, and a winning_cache table of deals per game id.
 * getInstance wraps the application context in a helper and, while the static available flag is
 * still null, runs initDatabase. That step checks that the file opens and that winning_cache can
 * be counted; otherwise it deletes old files and unpacks a gzip asset into the database path. Most
 * public methods return 0, false, null or an empty list while available is false. Methods that
 * open a database themselves hold the instance lock and close it in a finally block, while the has
 * and insert methods use a handle the caller passes in.
 */
package jp.co.ixvomex.solitaire.gameparts;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import jp.co.ixvomex.solitaire.util.MyHelpers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseManager extends SQLiteOpenHelper {
    /**
     * One name serves both the helper and the copy target, so the file unpacked from assets is the
     * one getReadableDatabase and getWritableDatabase open.
     */
    private static final String DATABASE_NAME = "solitaire_75.db";

    /**
     * Three states shared by every instance: null until initDatabase has run in this process,
     * false while the copy is pending or after it failed, true once the file is usable. Methods
     * that test it with !available need getInstance to have set it first, since unboxing a null
     * Boolean throws NullPointerException.
     */
    private static Boolean available = null;

    private Context context;

    public DatabaseManager(Context context) {
        // Version 1 with empty onCreate and onUpgrade means the helper never builds a schema;
        // tables come from the copied file or from createClearedCountsTable.
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    /**
     * 外部DBファイルによる初期化。
     * @throws java.io.IOException
     */
    private void copyDatabaseFromAssets() throws IOException{
        // The asset is gunzipped on the fly and written over whatever file sits at the database
        // path.
        InputStream input = context.getAssets().open("initData/solitaire.db.gz.mp3", AssetManager.ACCESS_STREAMING);
        GZIPInputStream gzipIs = null;
        OutputStream output = null;
        try {
            gzipIs = new GZIPInputStream(input);
            output = new FileOutputStream(getDatabasePath());
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read reports the end of the stream.
            while((length = gzipIs.read(buffer)) > 0){
                output.write(buffer, 0, length);
            }
            // The explicit closes let a failed flush or close reach initDatabase as an
            // IOException; the finally block closes everything again for the path where an
            // exception skipped these lines.
            output.flush();
            output.close();
            gzipIs.close();
            input.close();
        } finally {
            closeQuietly(output);
            closeQuietly(gzipIs);
            closeQuietly(input);
        }
    }

    /**
     * Closes a stream during cleanup, accepting null for streams never opened and dropping the
     * IOException so it cannot hide the original error.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
        }
    }

    /**
     * 指定日の達成数(None=-1)を取得する
     * @param ymd yyyyMMdd
     * @return 達成数
     */
    private int readClearedCount(String ymd, boolean checkToCreate) {
        boolean doCreate = false;
        synchronized (this) {
            if (!available) return 0;
            SQLiteDatabase db = getReadableDatabase();
            try {
                // TODO: キャッシュする？
                Cursor cursor = db.rawQuery("SELECT cleared_count FROM cleared_counts WHERE cleared_date = ?",
                        new String[]{ymd});
                // -1 tells a missing row from a stored zero: getClearedCount clamps it to 0, and
                // ensureClearedDate uses it to decide whether to insert.
                int count = -1;       // None
                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
                cursor.close();
                return count;
            } catch (SQLiteException e) {
                // Only a missing table triggers creation; any other SQLite error falls through to
                // the final return 0.
                if (e.getMessage().indexOf("no such table")>=0) {
                    doCreate = true;
                    createClearedCountsTable();
                }
            } catch (RuntimeException e) {
            } finally {
                db.close();
            }
        }
        if (doCreate && checkToCreate){
            return readClearedCount(ymd,false);
        }
        return 0;
    }

    /**
     * The %s is filled by withTableName. "limit 1 offset ?" picks one row by its zero-based
     * position among the game's rows in idx order, so offset 0 gives the lowest idx.
     */
    private static final String QUERY_CACHE_BASE = "SELECT idx,cards,game_id,cards_id FROM %s WHERE game_id=? order by idx limit 1 offset ?";

    private static String withTableName(String base) {
        // Locale.US keeps String.format from applying locale rules to the built SQL.
        return String.format(Locale.US, base, "winning_cache");
    }

    // ファイルのディレクトリ
    private String getDatabaseDirectory() {
        // Parent folder of the path the context gives for the database name, with a trailing slash
        // so getDatabasePath can append the file name.
        return new StringBuilder(context.getDatabasePath(DATABASE_NAME).getParent()).append("/").toString();
    }

    // ファイルの存在場所
    private String getDatabasePath() {
        return new StringBuilder().append(getDatabaseDirectory()).append(DATABASE_NAME).toString();
    }

    /**
     * 生成 (パッケージ内ファイルから初期化)
     */
    public static DatabaseManager getInstance() {
        // Needs MyHelpers.currentActivity to be set. Each call builds a new helper, but because
        // available is static and initDatabase always leaves it true or false, initialization runs
        // only on the first call in a process.
        Context context = MyHelpers.currentActivity.getApplicationContext();
        DatabaseManager inst = new DatabaseManager(context);
        // 存在チェック
        if (available == null) {
            inst.initDatabase();
        }
        return inst;
    }

    /**
     * 今日の日付(frmat.yyyyMMdd)
     * @return yyyyMMdd
     */
    public static String getTodayDate() {
        // Calendar months start at 0, hence +1: month index 2 and day 5 give the suffix "0305".
        // Zero-padded fixed width makes string order match date order, which the range queries in
        // getClearedBetween and hasClearedBetween rely on.
        Calendar cal = Calendar.getInstance();
        return String.format(Locale.US, "%04d%02d%02d",
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1,
                cal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * テーブルの作成
     */
    private void createClearedCountsTable() {
        SQLiteDatabase writeDb = getWritableDatabase();

        try {
            String sql = new StringBuilder()
                    .append("CREATE TABLE cleared_counts (")
                    .append("idx            INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,")
                    .append("cleared_date  TEXT NOT NULL,")
                    .append("cleared_count INTEGER  default 0 ")
                    .append(");")
                    .toString();
            writeDb.execSQL(sql, new Object[]{});
        } catch (SQLiteException e) {
            String msg = "SQLiteException " + e;
        } catch (RuntimeException e) {

        } finally {
            writeDb.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * A date in yyyyMMdd form paired with its cleared count; getClearedBetween returns these and
     * saveClearedItems inserts them.
     */
    public static class ClearedItem {
        public String date;
        public int count;

        public ClearedItem(String ymd, int count) {
            this.date = ymd;
            this.count = count;
        }
    }

    public void initDatabase() {
        boolean copied = false;
        SQLiteDatabase dataBase = null;
        try {
            String myPath = getDatabasePath();
            // The read-only open fails with SQLiteException when no valid database file exists.
            // countWinningCache does not catch errors, so a missing winning_cache table also lands
            // in the catch below and forces a fresh copy.
            dataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
            if (dataBase != null) {
                // success
                countWinningCache();
                copied = true;
            }
        } catch (SQLiteException e) {
            copied = false;
        } finally {
            if (dataBase != null) dataBase.close();
        }
        if (!copied) {
            // Marked unavailable during the copy so other callers get default results instead of
            // touching a half-written file.
            available = false;
            String myPath = getDatabaseDirectory();
            File[] files = new File(myPath).listFiles();
            if (files != null) {
                for (File file : files) {
                    // Removes the database and any companion files whose names share the
                    // "solitaire" prefix before the new copy is written.
                    if (file.getName().startsWith("solitaire")) {
                        file.delete();
                    }
                }
            }
            // Opening and closing once through the helper makes it create the databases folder and
            // a file there, so copyDatabaseFromAssets has a directory to write into; the copy then
            // overwrites that file.
            SQLiteDatabase db = getReadableDatabase();
            if (db != null) db.close();
            try {
                copyDatabaseFromAssets();
                available = true;
            } catch(IOException e) {
                String msg = "createDataBase copy error " + e;
                e.printStackTrace();
            }
        } else {
            available = true;
        }
    }

    /**
     * Byte-for-byte copy of the live database file to a fixed external path. Returns true on
     * success and false after any IOException, with the streams closed either way.
     */
    public boolean exportToSdcard() {
        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            myInput = new FileInputStream(getDatabasePath());
            myOutput = new FileOutputStream("/sdcard/solitaire.db");
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();
            return true;
        } catch (IOException e) {
            String msg = "/sdcard/solitaire.db copy error " + e;
            e.printStackTrace();
        } finally {
            closeQuietly(myOutput);
            closeQuietly(myInput);
        }
        return false;
    }

    /**
     * Removes every row for that date, including duplicates; errors are ignored.
     */
    public void deleteClearedDate(String ymd) {
        synchronized (this) {
            if (!available) return;

            SQLiteDatabase writeDb = getWritableDatabase();
            try {
                // 指定日の記録を削除する
                writeDb.execSQL("delete from cleared_counts WHERE cleared_date = ?", new Object[]{ymd});
            } catch (RuntimeException e) {

            } finally {
                writeDb.close();
            }
        }
    }

    /**
     * 指定日をクリアした数を登録(増加)する。
     * @param ymd yyyyMMdd
     */
    public int incrementClearedCount(String ymd, boolean checkToCreate) {
        synchronized (this) {
            if (!available) return 0;

            boolean doCreate = false;
            SQLiteDatabase writeDb = getWritableDatabase();
            try {
                // 指定日の達成数を増やす
                writeDb.execSQL("update cleared_counts set cleared_count = cleared_count+1 WHERE cleared_date = ?", new Object[]{ymd});
            } catch (SQLiteException e) {
                if (e.getMessage().indexOf("no such table")>=0) {
                    doCreate = true;
                    createClearedCountsTable();
                }
            } catch (RuntimeException e) {
    
            } finally {
                writeDb.close();
            }
            if (doCreate && checkToCreate) {
                return incrementClearedCount(ymd, false);
            }
            else return readClearedCount(ymd, false);
        }
    }

    /**
     * 指定日の達成数を取得する
     * @param ymd yyyyMMdd
     * @return 達成数
     */
    public int getClearedCount(String ymd) {
        // Clamps the -1 no-row result to 0, so callers cannot tell an absent date from a zero
        // count.
        int count = readClearedCount(ymd, true);
        return Math.max(0, count);
    }

    /**
     * 開始日と終了日から取得する
     * @param ymdStart yyyyMMdd
     * @param ymdEnd yyyyMMdd
     * @return ClearedItemのリスト
     */
    public ArrayList<ClearedItem> getClearedBetween(String ymdStart, String ymdEnd) {
        synchronized (this) {
            ArrayList<ClearedItem> clearedCountList = new ArrayList<ClearedItem>();
            if (!available) return clearedCountList;
            SQLiteDatabase db = getReadableDatabase();
            try {
                String msg = String.format(Locale.US, "getClearedWithDates [%s->%s]", ymdStart, ymdEnd);
                Cursor cursor = db.rawQuery("SELECT cleared_date,cleared_count " +
                                "FROM cleared_counts " +
                                "WHERE ? <= cleared_date and cleared_date <= ? order by cleared_date",
                        new String[]{ymdStart, ymdEnd});
                while (cursor.moveToNext()) {
                    String date = cursor.getString(0);
                    int count = cursor.getInt(1);

                    msg = String.format(Locale.US, "exist [%s->%s]", date, count);
                    clearedCountList.add(new ClearedItem(date, count));
                }
                cursor.close();
            } catch (SQLiteException e) {
                if (e.getMessage().indexOf("no such table")>=0) {
                    createClearedCountsTable();
                }
            } catch (RuntimeException e) {

            } finally {
                db.close();
            }
            return clearedCountList;
        }
    }

    public boolean saveClearedItems(ArrayList<ClearedItem> localList) {
        synchronized (this) {
            if (!available) return false;
            // Run first so a missing table is made; when the table exists the thrown error is
            // swallowed inside createClearedCountsTable.
            createClearedCountsTable();
            SQLiteDatabase writableDatabase = getWritableDatabase();
            try {
                // Inserts without checking existing rows, so a date already stored gets a second
                // row. The first failing insert ends the loop, and the method returns true
                // whatever the inserts did.
                for (ClearedItem item : localList) {
                    writableDatabase.execSQL("insert into cleared_counts(cleared_date,cleared_count)values(?,?)", new Object[]{item.date, item.count});
                }
            } catch (RuntimeException e) {

            } finally {
                writableDatabase.close();
            }
            return true;
        }
    }

    /**
     * Returns whether the date already had a row, and inserts a zero row when it did not, so later
     * incrementClearedCount calls have a row to update. readClearedCount takes the same lock,
     * which Java allows because synchronized is reentrant.
     */
    public boolean ensureClearedDate(String ymdParam) {
        synchronized (this) {
            if (!available) return false;
            int count = readClearedCount(ymdParam, true);
            boolean exist = count >= 0;
            if (!exist) {
                // ない場合に作っておく
                SQLiteDatabase writableDatabase = getWritableDatabase();
                try {
                    writableDatabase.execSQL("insert into cleared_counts(cleared_date,cleared_count)values(?,0)", new String[] { ymdParam });
                } catch (RuntimeException e) {

                } finally {
                    writableDatabase.close();
                }
            }
            return exist;
        }
    }

    /**
     * Number of rows in winning_data, or 0 when unavailable or on any runtime error.
     */
    public int countWinningData() {
        synchronized (this) {
            if (!available) return 0;
            SQLiteDatabase db = getReadableDatabase();
            try {
                Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM winning_data", new String[] { });
                int count = 0;
                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
                cursor.close();
                return count;
            } catch (RuntimeException e) {
                return 0;
            } finally {
                db.close();
            }
        }
    }

    /**
     * Neither checks available nor catches errors, so a missing table propagates as
     * SQLiteException; initDatabase depends on that to detect a bad file.
     */
    public int countWinningCache() {
        synchronized (this) {
            SQLiteDatabase db = getReadableDatabase();
            try {
                Cursor cursor = db.rawQuery(withTableName("SELECT COUNT(*) FROM %s"), new String[] { });
                int count = 0;
                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
                cursor.close();
                return count;
            } finally {
                db.close();
            }
        }
    }

    /**
     * Uses the caller's handle and leaves it open. Returns true only when a row matches both
     * game_id and the exact cards string; errors count as no match.
     */
    public boolean hasWinningData(SQLiteDatabase db, String paramString1, String paramString2) {
        synchronized (this) {
            try {
                Cursor cursor = db.rawQuery("SELECT idx,cards FROM " + "winning_data" + " WHERE game_id=? and cards=?", new String[] { paramString1, paramString2 });
                if (cursor.moveToNext()) {
                    String msg = cursor.getString(0);
                    msg = String.format(Locale.US, "exist deal index=%s,%s", msg, paramString2);
                    cursor.close();
                    return true;
                }
                cursor.close();
            } catch (RuntimeException e) {

            }
            return false;
        }
    }

    /**
     * Same exact match as hasWinningData but against winning_cache; the read column values are not
     * used in the result.
     */
    public boolean hasWinningCache(SQLiteDatabase db, String game_id, String cards) {
        synchronized (this) {
            try {
                Cursor cursor = db.rawQuery(
                        withTableName("SELECT idx,cards_id,cards FROM %s WHERE game_id=? and cards=?"),
                        new String[]{game_id, cards});
                if (cursor.moveToNext()) {
                    String msg = cursor.getString(0);   // idx
                    int cards_id = cursor.getInt(1);
                    msg = cursor.getString(2);          // cards
                    cursor.close();
                    return true;
                }
                cursor.close();
            } catch (RuntimeException e) {

            }
            return false;
        }
    }

    /**
     * Skips the insert when the same deal already exists for the game. Otherwise it inserts with
     * moves set to 0. The statement is compiled outside the lock and closed in the finally block,
     * and insert errors are dropped.
     */
    public void insertWinningData(SQLiteDatabase db, String game_id, int cards_id, String cards) {
        if (!available) return;
        long before = System.currentTimeMillis();
        if (hasWinningData(db, game_id, cards)) { // same pattern found
            return;
        }
        SQLiteStatement statement = db.compileStatement(
                "INSERT INTO winning_data" +
                        "(game_id,cards_id,cards,moves)"
                        + "VALUES(?,?,?,?)");
        try{
            synchronized (this) {
            try {
                statement.bindString(1, game_id);
                statement.bindLong(2, cards_id);
                statement.bindString(3, cards);
                statement.bindLong(4, 0);
                statement.executeInsert();
            } catch (Exception e) {

            } finally {
                statement.close();
            }
        }
        }catch (RuntimeException e){

        }
        long after = System.currentTimeMillis();
    }

    /**
     * Each array element must be an object holding a "gameDatas" object with an int "id" and a
     * string "gameData". For example, {"gameDatas":{"id":12,"gameData":"…"}} inserts the row
     * (game_id, 12, that string). Deals already cached for the game are skipped.
     */
    public synchronized void insertWinningCache(SQLiteDatabase db, String game_id, JSONArray gameDatasArray) {
        if (!available) return;
        long before = System.currentTimeMillis();

        // One compiled statement serves the whole loop; each pass rebinds all three parameters
        // before executeInsert.
        SQLiteStatement stmt = db.compileStatement(
                withTableName("INSERT INTO %s")  +
                "(game_id,cards_id,cards)"
                + "VALUES(?,?,?)");
        try {
            for (int i = 0, count = gameDatasArray.length(); i < count; i++) {
                JSONObject jGameDatas = gameDatasArray.getJSONObject(i);
                JSONObject gameDatas = jGameDatas.getJSONObject("gameDatas");
                int cards_id = gameDatas.getInt("id");
                String cards = gameDatas.getString("gameData");
                if (hasWinningCache(db, game_id, cards)) { // same pattern found
                    continue;
                }
                try {
                    stmt.bindString(1, game_id);
                    stmt.bindLong(2, cards_id);
                    stmt.bindString(3, cards);
                    stmt.executeInsert();

                } catch (Exception e) {

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {

        } finally {
            stmt.close();
        }

        long after = System.currentTimeMillis();
        String msg = String.format(Locale.US, "end insert time=%dms", after -before);
    }

    /**
     * Like insertWinningData, but only game_id and cards are written; other columns get the table
     * defaults.
     */
    public void insertWinningCards(SQLiteDatabase db, String game_id, String cards) {
        if (!available) return;

        long before = System.currentTimeMillis();

        if (hasWinningData(db, game_id, cards)) { // same pattern found
            return;
        }
        SQLiteStatement stmt = db.compileStatement(
                "INSERT INTO winning_data" +
                        "(game_id,cards)"
                        + "VALUES(?,?)");
        try {
            synchronized (this) {
                try {
                    stmt.bindString(1, game_id);
                    stmt.bindString(2, cards);
                    stmt.executeInsert();
                } catch (Exception e) {

                } finally {
                    stmt.close();
                }
            }
        } catch(RuntimeException e) {
        }

        long after = System.currentTimeMillis();
    }

    /**
     * Deletes the one cache row with that idx, only if it belongs to the given game; the idx is
     * bound as a string parameter.
     */
    public void deleteWinningCache(String gameId, int idx) {
        synchronized (this) {
            if (!available) return;

            SQLiteDatabase db = getWritableDatabase();
            try {
                String sql = withTableName("delete FROM %s WHERE game_id=? and idx=?");
                db.execSQL(sql, new String[] { gameId, String.valueOf(idx) });
            } catch(RuntimeException e) {

            } finally {
                db.close();
            }
        }
    }

    /**
     * Deletes the limit oldest rows of the game, those with the lowest idx. With 25 rows and limit
     * 10, the 15 newest remain. The int is concatenated into the SQL because it fills the LIMIT
     * clause. A negative limit removes every row for the game, since SQLite reads it as no limit.
     */
    public void trimWinningCache(String gameId, int limit) {
        synchronized (this) {
            if (!available) return;

            SQLiteDatabase db = getWritableDatabase();
            try {
                String sql = "delete from winning_cache where idx in(select idx from winning_cache where game_id=? order by idx asc limit 0,";
                db.execSQL(sql + limit + ")", new String[]{gameId});
            } catch (RuntimeException e) {

            } finally {
                db.close();
            }
        }
    }

    /**
     * Picks the row at a zero-based position across all games in winning_data, ordered by idx.
     * Returns {game_id, cards}, or null when the position is past the end, on an error, or when
     * unavailable.
     */
    public String[] getWinningDealAt(int paramInt) {
        synchronized (this) {
            if (!available) return null;
            SQLiteDatabase db = getReadableDatabase();
            try {
                Cursor cursor = db.rawQuery("SELECT idx,cards,game_id FROM " + "winning_data" + " order by idx limit 1 offset ?", new String[]{String.valueOf(paramInt)});
                if (cursor.moveToNext()) {
                    String idx = cursor.getString(0);
                    String cards = cursor.getString(1);
                    String game_id = cursor.getString(2);
                    cursor.close();
                    return new String[]{game_id, cards};
                }
                cursor.close();
            } catch (RuntimeException e) {

            } finally {
                db.close();
            }
            return null;
        }
    }

    /**
     * Counts winning_cache rows for the game. A locked database or any other runtime error yields
     * 0, the same as an empty result.
     */
    public int countByGameId(String game_id, boolean checkToSave) {
        synchronized (this) {
            if (!available) return 0;
            try {
                SQLiteDatabase db = getReadableDatabase();
                try {
                    Cursor cursor = db.rawQuery(withTableName("SELECT COUNT(*) FROM %s where game_id=?"), new String[] { game_id });
                    int count = 0;
                    if (cursor.moveToNext()) {
                        count = cursor.getInt(0);
                    }
                    cursor.close();
                    return count;
                } finally {
                    db.close();
                }
            } catch (SQLiteDatabaseLockedException e) {
            } catch (RuntimeException e) {
            }
            return 0;
        }
    }
 
    /**
     * params_return needs at least two slots: on a hit, [0] gets the row's idx, which
     * deleteWinningCache accepts, and [1] gets cards_id. Returns the cards string. Offset 2 gives
     * the row with the third lowest idx for the game. Returns null when there is no such row.
     */
    public String getWinningDeal(String game_id, int offset, int[] params_return) {
        synchronized (this) {
            if (!available) return null;

            SQLiteDatabase db = getReadableDatabase();
            try {
                String sql = withTableName(QUERY_CACHE_BASE);
                Cursor cursor = db.rawQuery(sql, new String[]{game_id, String.valueOf(offset) });
                if (cursor.moveToNext()) {
                    String idx = cursor.getString(0);
                    String cards = cursor.getString(1);
                    String game_id2 = cursor.getString(2);
                    int cards_id = cursor.getInt(3);
                    params_return[0] = Integer.valueOf(idx);
                    params_return[1] = cards_id;
                    cursor.close();
                    return cards;
                }
                cursor.close();
            } catch (RuntimeException e) {
            } finally {
                db.close();
            }
            return null;
        }
    }

    /**
     * True when at least one row falls in the inclusive date range. Zero-count rows made by
     * ensureClearedDate also count.
     */
    public boolean hasClearedBetween(String ymdStart, String ymdEnd) {
        synchronized (this) {
            if (!available) return false;
            SQLiteDatabase db = getReadableDatabase();
            try {
                Cursor cursor = db.rawQuery("SELECT count(*) FROM cleared_counts WHERE ? <= cleared_date and cleared_date <= ? order by cleared_date",
                        new String[] { ymdStart, ymdEnd });
                boolean exist = false;
                if (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        exist = true;
                    }
                }
                cursor.close();
                return exist;
            } catch (RuntimeException e) {
                return false;
            } finally {
                db.close();
            }
        }
    }

    /**
     * For game ids "117" and "118", first removes cached deals whose cards string is exactly 255
     * characters long, once per install, guarded by a preference flag. Then it returns the game's
     * cache count.
     */
    public int countWinningDeals(String game_id) {
        if (game_id.equals("117") || game_id.equals("118")) {
            // 117/118の長さ255のキャッシュを一度だけ削除しておく
            SharedPreferences prefs = MyHelpers.getPrefs();
            boolean deleted = prefs.getBoolean("winningDeals.triple.deleted", false);
            if (!deleted) {
                int triple_count = 0;
                synchronized (this) {
                    if (available) {
                        // The count is taken first so the write lock is only taken when there is
                        // something to delete.
                        SQLiteDatabase db = getReadableDatabase();
                        try {
                            Cursor cursor = db.rawQuery(
                                    withTableName("SELECT COUNT(*) FROM %s where (game_id=117 or game_id=118) and length(cards)==255"),
                                    new String[]{});
                            int count = 0;
                            if (cursor.moveToNext()) {
                                count = cursor.getInt(0);
                            }
                            cursor.close();
                            triple_count = count;
                        } catch (RuntimeException e) {
                        } finally {
                            db.close();
                        }
                    }
                }
                if (triple_count > 0) {
                    synchronized (this) {
                        SQLiteDatabase writableDatabase = getWritableDatabase();
                        try {
                            writableDatabase.execSQL("delete from winning_cache where (game_id=117 or game_id=118) and length(cards)==255");
                        } catch (RuntimeException e) {
                        } finally {
                            writableDatabase.close();
                        }
                    }
                }
                // The flag is set even when nothing was deleted or the database was unavailable,
                // so the cleanup is never tried again. commit writes it before the method goes on
                // to count.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("winningDeals.triple.deleted", true);
                editor.commit();
            }
        }
        return countByGameId(game_id, true);
    }

}
