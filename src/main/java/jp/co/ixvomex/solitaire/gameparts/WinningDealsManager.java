package jp.co.ixvomex.solitaire.gameparts;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.awapi.AWapiRequestDownloader;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Winning deals: deals known to be solvable, kept per game in the winning_cache table and fetched
 * from the winning-deals server (Constant.WinningDeals.baseUrl). The server answers JSON; a deal
 * comes back as {"gameId", "dealId", "cards"}, a batch as {"deals": [{"gameDatas": {"id",
 * "gameData"}}, ...]}. The download position of each game is kept in the pref
 * "winning_offset_" + gameId, which the backup carries, so a restored user goes on with new deals.
 */
public class WinningDealsManager {
    /**
     * Games whose download is under way; a second request for them is not sent.
     */
    private static final HashSet<String> downloading = new HashSet<>();
    /**
     * Failed downloads of the running downloadAllWinningDeals.
     */
    private static int batchFailures;

    /**
     * Reports a deal lookup to the caller's listener. onError gets the HTTP status first (404 when
     * the server knows no such deal), then the error code.
     */
    private static class DealListener implements AWapiOnRequestResultListener<HashMap<String, String>> {
        final AWapiOnRequestResultListener<HashMap<String, String>> listener;

        DealListener(AWapiOnRequestResultListener<HashMap<String, String>> listener) {
            this.listener = listener;
        }

        @Override
        public void onResponse(int statusCode, HashMap<String, String> result) {
            listener.onResponse(statusCode, result);
        }

        @Override
        public void onError(int errorCode, int statusCode) {
            listener.onError(statusCode, errorCode);
        }
    }

    /**
     * Server replies that nobody waits for.
     */
    private static class IgnoredResult implements AWapiOnRequestResultListener<Boolean> {
        @Override
        public void onResponse(int statusCode, Boolean result) {
        }

        @Override
        public void onError(int errorCode, int statusCode) {
        }
    }

    /**
     * The deal with the given server number. The map holds gameId, the game the deal belongs to,
     * which may differ from the one asked for.
     */
    public static void fetchDealById(String gameId, int dealId, AWapiOnRequestResultListener<HashMap<String, String>> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("deal_id", String.valueOf(dealId));
        new AWapiRequestDownloader().requestMap(Constant.WinningDeals.baseUrl + "deal/", params, "", new DealListener(listener));
    }

    /**
     * The game's winning deal at the given position of the server's list, so every device asking
     * with the same offset gets the same deal.
     */
    public static void fetchDealByOffset(String gameId, int offset, AWapiOnRequestResultListener<HashMap<String, String>> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("offset", String.valueOf(offset));
        new AWapiRequestDownloader().requestMap(Constant.WinningDeals.baseUrl + "deal_at/", params, "", new DealListener(listener));
    }

    /**
     * Adds up to count deals of the game to winning_cache, from the game's stored offset on. A
     * single download passes -1 for index and total and no callback. Within downloadAllWinningDeals
     * it is download index of total, over gameIds, and the last one reports to callback on the
     * main looper, arg1 1 when every download succeeded and 0 otherwise.
     */
    public static void downloadWinningDeal(final String gameId, final int count, final int index, final int total,
                                           final Handler.Callback callback, final String[] gameIds) {
        synchronized (WinningDealsManager.class) {
            if (!downloading.add(gameId)) {
                if (index >= 0) downloadNext(count, index, total, callback, gameIds, true);
                return;
            }
        }
        final SharedPreferences prefs = MyHelpers.getPrefs();
        final String offsetKey = "winning_offset_" + gameId;
        final int offset = prefs.getInt(offsetKey, 0);
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("offset", String.valueOf(offset));
        params.put("count", String.valueOf(count));
        new AWapiRequestDownloader().requestJson(Constant.WinningDeals.baseUrl + "deals/", params, new AWapiOnRequestResultListener<JSONObject>() {
            @Override
            public void onResponse(int statusCode, JSONObject result) {
                boolean succeeded = false;
                try {
                    JSONArray deals = result.getJSONArray("deals");
                    synchronized (WinningDealsManager.class) {
                        DatabaseManager dbManager = DatabaseManager.getInstance();
                        SQLiteDatabase db = dbManager.getWritableDatabase();
                        try {
                            dbManager.insertWinningCache(db, gameId, deals);
                        } finally {
                            db.close();
                        }
                    }
                    prefs.edit().putInt(offsetKey, offset + deals.length()).commit();
                    succeeded = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                finish(succeeded);
            }

            @Override
            public void onError(int errorCode, int statusCode) {
                finish(false);
            }

            private void finish(boolean succeeded) {
                synchronized (WinningDealsManager.class) {
                    downloading.remove(gameId);
                }
                if (index >= 0) downloadNext(count, index, total, callback, gameIds, succeeded);
            }
        });
    }

    private static void downloadNext(int count, int index, int total, Handler.Callback callback,
                                     String[] gameIds, boolean succeeded) {
        if (!succeeded) batchFailures++;
        if (index + 1 < total) {
            downloadWinningDeal(gameIds[index + 1], count, index + 1, total, callback, gameIds);
            return;
        }
        report(callback, batchFailures == 0 ? 1 : 0);
    }

    private static void report(final Handler.Callback callback, int result) {
        final Message msg = new Message();
        msg.arg1 = result;
        MyHelpers.handler.post(new Runnable() {
            @Override
            public void run() {
                callback.handleMessage(msg);
            }
        });
    }

    /**
     * Downloads the deals of every game that has a stored download offset, as after a restore,
     * one game after the other, then reports to callback as downloadWinningDeal does.
     */
    public static void downloadAllWinningDeals(Handler.Callback callback) {
        SharedPreferences prefs = MyHelpers.getPrefs();
        ArrayList<String> gameIds = new ArrayList<>();
        for (String gameId : GameOptions.getGameIds()) {
            if (GameOptions.isPremiumGame(gameId) && prefs.contains("winning_offset_" + gameId)) {
                gameIds.add(gameId);
            }
        }
        if (gameIds.size() == 0) {
            report(callback, 1);
            return;
        }
        batchFailures = 0;
        downloadWinningDeal(gameIds.get(0), 60, 0, gameIds.size(), callback, gameIds.toArray(new String[0]));
    }

    /**
     * Sends a cleared deal to the server and waits for the answer, so the caller's thread paces
     * the sends. body is the deal, gameData the moves that cleared it, comment their count; a
     * queued item has its text in body and no gameData.
     */
    public static void sendGameData(String subject, String body, String gameData, int comment) {
        HashMap<String, String> params = new HashMap<>();
        params.put("subject", subject);
        if (body != null) params.put("body", body);
        if (gameData != null) params.put("game_data", gameData);
        params.put("comment", String.valueOf(comment));
        AWapiRequestDownloader downloader = new AWapiRequestDownloader();
        downloader.synchronous = true;
        downloader.requestBoolean(Constant.WinningDeals.baseUrl + "send/", params, "ret", new IgnoredResult());
    }

    /**
     * Tells the server that a winning deal of the game was started, so it can count its plays.
     */
    public static void sendUserCount(String gameId, String cards) {
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("cards", cards);
        new AWapiRequestDownloader().requestBoolean(Constant.WinningDeals.baseUrl + "count/", params, "ret", new IgnoredResult());
    }
}
