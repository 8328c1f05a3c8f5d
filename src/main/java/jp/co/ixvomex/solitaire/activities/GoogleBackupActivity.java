/*
 * Backs up both SharedPreferences stores, play info, per-day clear counts and daily challenge data
 * as one gzipped JSON object in Firebase Storage, and restores them after a Google sign-in. Backup
 * runs onClickBackupStart, then signOut, startSignIn, onActivityResult and onSignInFinished, then
 * uploadBackup, whose listeners run a callback that shows the done or error popup. Restore runs
 * showChoicePopup, then startSignIn, downloadRestore and showAccountPopup, whose OK button hands
 * off to ApplyRestoreClickListener; applyRestoredData writes Android JSON back and passes iOS-made
 * JSON to applyPreferences. The async listeners and the completion callbacks share the flags
 * backupDone and jsonLoaded. PopupHelpers.current holds the popup whose clickListener the back key
 * triggers.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.r;
import com.google.firebase.storage.a0;
import com.google.firebase.storage.b0;
import com.mopub.mobileads.R;

import app.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.gameparts.DailyChallengeManager;
import jp.co.ixvomex.solitaire.gameparts.DatabaseManager;
import jp.co.ixvomex.solitaire.gameparts.PlayInformation3;
import jp.co.ixvomex.solitaire.games.Games;
import jp.co.ixvomex.solitaire.manager.MyBackupAgent;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.PopupHelpers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google+ バックアップ・リストア機能提供Activity。
 */
public abstract class GoogleBackupActivity extends MyBaseActivity {

    /** デバッグ用ログ出力Tag */
    static final String logTag = GoogleBackupActivity.class.getSimpleName();

    /** Googleサインイン完了時のコールバック */
    protected Handler.Callback signInCallback;

    /** バックアップ成功フラグ */
    public boolean backupDone;

    /** リストア用json読み込み成功フラグ */
    public boolean jsonLoaded;

    /** リストアしたjson文字列 */
    String restoreJsonStr;

    /** リストアしたjson */
    public JSONObject restoredJson;

    /** 画面の向き退避 */
    int originalOrientation;

    /** プログレス表示ビュー */
    View progressView;

    /** アクションが実行されたかどうかフラグ */
    boolean actionTaken = false;

    /** バックアップ完了ポップアップを抑止するフラグ */
    public static boolean suppressPopup;

    /**
     * バックアップjsonを各設定に反映
     *
     * @param activity このActivityインスタンス
     * @param json バックアップjson
     * @param fromIos iOSで作成されたjsonならtrue
     * @return 成功ならtrue、エラーならfalse
     */
    static boolean applyRestoredData(final GoogleBackupActivity activity, final JSONObject json, final boolean fromIos) {
        final String logTag = GoogleBackupActivity.logTag;
        // iOS backups use a flat key layout and need the conversion in applyPreferences. Android
        // backups have the p_0, p_1 and playI sections that uploadBackup writes.
        if (fromIos) {
            return activity.applyPreferences(json);
        }
        try {
            // p_0 の設定を取り込み
            final JSONObject regular = json.getJSONObject("p_0");
            final SharedPreferences.Editor edit0 = MyHelpers.getPrefs().edit();
            // Each entry is written back with the putter that matches its JSON type. Arrays,
            // nested objects and JSON null match no branch, so they are only logged.
            for (final Iterator<String> itr = regular.keys(); itr.hasNext();) {
                final String k = itr.next();
                final Object v = regular.get(k);
                Log.i(logTag, "Google+ p_0 " + k + "=" + v + "(" + v.getClass() + ")");
                if (v instanceof String) {
                    edit0.putString(k, (String) v);
                } else if (v instanceof Boolean) {
                    edit0.putBoolean(k, (Boolean) v);
                } else if (v instanceof Number) {
                    final Number number = (Number) v;
                    final double d = number.doubleValue();
                    // JSON numbers lose their Java type, so the type is rebuilt from the value.
                    // Coin keys always go back as long, other whole values as int and the rest as
                    // float; for example 3.0 gives putInt 3 and 2.5 gives putFloat 2.5f.
                    if (k.equals("app.ocoin") || k.equals("app.acoin")) {
                        // コイン数はlongで保存
                        edit0.putLong(k, number.longValue());
                    } else if (d == (int) d) {
                        edit0.putInt(k, number.intValue());
                    } else {
                        edit0.putFloat(k, (float) d);
                    }
                } else {
                    Log.i(logTag, "Google+ p_0 ignore " + k + "=" + v + "(" + v.getClass() + ")");
                }
            }
            // commit writes synchronously, so p_0 is stored before p_1 is parsed and before
            // refreshGameState reloads state from the preferences.
            edit0.commit();

            // p_1 の設定を取り込み
            final JSONObject options = json.getJSONObject("p_1");
            // p_1 goes to the default SharedPreferences, which is index 1 of prefsArray in
            // uploadBackup. Numbers here follow only the int/float rule, with no long case for
            // coin keys.
            final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(MyHelpers.getAppContext()).edit();
            boolean hiscore = false;
            for (final Iterator<String> itr = options.keys(); itr.hasNext();) {
                final String k = itr.next();
                final Object v = options.get(k);
                Log.i(logTag, "Google+ p_0 " + k + "=" + v + "(" + v.getClass() + ")");
                if (v instanceof String) {
                    edit.putString(k, (String) v);
                } else if (v instanceof Boolean) {
                    edit.putBoolean(k, (Boolean) v);
                } else if (v instanceof Number) {
                    final Number number = (Number) v;
                    final double d = number.doubleValue();
                    if (d == (int) d) {
                        edit.putInt(k, number.intValue());
                    } else {
                        edit.putFloat(k, (float) d);
                    }
                    // A numeric hiscore_ key means the play-info map has to be rebuilt and saved
                    // after the preferences are committed.
                    if (k.startsWith("hiscore_")) {
                        hiscore = true;
                    }
                } else {
                    Log.i(logTag, "Google+ p_0 ignore " + k + "=" + v + "(" + v.getClass() + ")");
                }
            }
            edit.commit();

            // スコア履歴等を取り込み
            final JSONObject playInfo = json.getJSONObject("playI");
            Log.i(logTag, "Google+ json playInfo items " + playInfo.length());
            // The Android path passes null for the ID map that applyPreferences passes for iOS
            // data.
            PlayInformation3.restoreFromJson(playInfo, null);
            if (hiscore) {
                // reloadHiscores is true only for the getPlayInfoMap call. It is reset before
                // savePlayInfo, so the flag does not stay raised afterwards.
                PlayInformation3.reloadHiscores = true;
                final HashMap<String, PlayInformation3.PlayInfoItem> itemMap = PlayInformation3.getPlayInfoMap();
                PlayInformation3.reloadHiscores = false;
                PlayInformation3.savePlayInfo(itemMap);
            }

            // デイリーチャレンジ達成情報を取り込み
            if (json.has("DC")) {
                DailyChallengeManager.getInstance().loadCleared(json.getJSONObject("DC"));
            }
            if (json.has("DCT")) {
                DailyChallengeManager.getInstance().loadTrophies(json.getJSONObject("DCT"));
            }
            if (json.has("DC") || json.has("DCT")) {
                DailyChallengeManager.getInstance().save();
            }

            // プレイ日毎のクリア数も取り込み
            if (!activity.restoreClearedItems(json)) {
                return false;
            }
        } catch (final JSONException e) {
            StringUtil.logJsonError("Google+ json apply Exception ", e, logTag);
            return false;
        }

        // 各種状態パラメータを更新
        activity.refreshGameState();
        return true;
    }

    /**
     * バックアップ時にGameDBに保存されたプレイ日毎、ゲーム種類毎のクリア数をjsonから取り込む
     *
     * @param json 元のjson
     */
    private boolean restoreClearedItems(final JSONObject json) throws JSONException {
        // リストア時：game.cleared.ym.201806を取り込み
        for (final Iterator<String> itr = json.keys(); itr.hasNext();) {
            final String k = itr.next();
            // Keys look like game.cleared.ym.YYYYMM with a value such as "05=3,17=1".
            // substring(16) strips the 16-character prefix, and each day gets the date key
            // YYYYMMDD, for example 20180605 with count 3.
            if (k.startsWith("game.cleared.ym.")) {
                final String ym = k.substring(16); // YYYYMM
                final String clearedStr = (String) json.get(k);
                final ArrayList<DatabaseManager.ClearedItem> simpleGames = new ArrayList<DatabaseManager.ClearedItem>();
                final String[] items = clearedStr.split(",");
                for (final String item : items) {
                    final String[] psp = item.split("=");
                    // A piece without "=" ends parsing of this month, but the items already read
                    // are still saved.
                    if (psp.length < 2) {
                        break;
                    }
                    simpleGames.add(new DatabaseManager.ClearedItem(StringUtil.newBuilderFrom(ym).append(psp[0]).toString(), Integer.valueOf(psp[1]).intValue()));
                }
                // Each month is saved as its own batch. The first failed save stops the scan and
                // returns false, and months saved earlier stay written.
                if (!DatabaseManager.getInstance().saveClearedItems(simpleGames)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * iOSで作成されたバックアップjsonのオプションデータを変換して保存
     *
     * @param json 設定json
     * @return 成功ならtrue、エラーならfalse
     */
    private boolean applyPreferences(final JSONObject json) {
        final String logTag = GoogleBackupActivity.logTag;
        // GamesのIDに対するインデックスを構築
        final HashMap<Integer, String> h = Games.buildIdIndexMap();
        try {
            // スコア履歴等を取り込み
            JSONObject playInfo = null;

            // ここに設定を保存
            boolean hiscore = false;
            final SharedPreferences prefs = MyHelpers.getPrefs();
            final SharedPreferences.Editor edit0 = prefs.edit();
            final SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(MyHelpers.getAppContext());
            final SharedPreferences.Editor edit = prefs2.edit();
            // カード・背景関連の設定値をクリア
            edit.remove("options_card");
            edit.remove("options_cardD");
            edit.remove("options_card_back");
            edit.remove("options_card_backD");
            edit.remove("options_preset_backimage");
            edit.remove("options_preset_backimageD");
            for (Iterator<String> itr = json.keys(); itr.hasNext();) {
                final String k = itr.next();
                final Object v = json.get(k);
                Log.i(logTag, "Google+ " + k + "=" + v + "(" + v.getClass() + ")");
                if (v instanceof String) {
                    // di.all is copied under its own key into the regular store. Other strings are
                    // looked up in iosRestoreWorldItems and stored under the item's legacyKey, in
                    // the store chosen by syncMode: 1 for regular, 2 for options. Keys that match
                    // nothing are dropped.
                    if (!k.equals("di.all")) {
                        for (final Constant.IOSRestoreItem item : Constant.iosRestoreWorldItems) {
                            if (k.equals(item.key)) {
                                if (item.syncMode == 1) { // regular
                                    edit0.putString(item.legacyKey, (String) v);
                                } else if (item.syncMode == 2) { // options
                                    edit.putString(item.legacyKey, (String) v);
                                }
                                break;
                            }
                        }
                    } else {
                        edit0.putString(k, (String) v);
                    }
                } else if (v instanceof Boolean) {
                    // Two booleans need their own conversion to string preferences; for example
                    // options.disableLandscape true becomes deviceOrientation "1". Other booleans
                    // go through iosRestoreItems, where level 2 stores the value as text such as
                    // "true".
                    if (k.equals("options.disableLandscape")) {
                        edit.putString("deviceOrientation", "" + (((Boolean) v) ? 1 : 0));
                    } else if (k.equals("options.clearedMark")) {
                        edit.putString("options_cleared_mark", ((Boolean) v) ? "true" : "false");
                    } else {
                        for (final Constant.IOSRestoreItem item : Constant.iosRestoreItems) {
                            if (k.equals(item.key)) {
                                if (item.syncMode == 1) { // regular
                                    if (item.level == 2) { // 数値は文字列に
                                        edit0.putString(item.legacyKey, "" + v);
                                    } else {
                                        edit0.putBoolean(item.legacyKey, (Boolean) v);
                                    }
                                } else if (item.syncMode == 2) { // options
                                    if (item.level == 2) { // 数値は文字列に
                                        edit.putString(item.legacyKey, "" + v);
                                    } else {
                                        edit.putBoolean(item.legacyKey, (Boolean) v);
                                    }
                                }
                                break;
                            }
                        }
                    }
                } else if (v instanceof Number) {
                    // Example: hiscore_12_0, with 12 found in h, is stored under
                    // PlayInformation3.getHiscoreKey(gameId, 0) in the options store. Keys that do
                    // not split into exactly three parts, IDs absent from h, and non-numeric slots
                    // are skipped.
                    if (k.startsWith("hiscore_")) {
                        // hiscore_<ゲームID>_<スロット>
                        final String[] sp = k.split("_");
                        if (sp != null && sp.length == 3) {
                            final String gameIds = sp[1];
                            final String gameId = h.get(Integer.valueOf(gameIds));
                            if (gameId != null) {
                                final String slotIds = sp[2];
                                final int slot;
                                try {
                                    slot = Integer.valueOf(slotIds);
                                } catch (final NumberFormatException e) {
                                    // continue skips only this key and goes on to the next JSON
                                    // entry.
                                    continue;
                                }
                                final int hiscore2 = ((Integer) v).intValue();
                                edit.putInt(PlayInformation3.getHiscoreKey(gameId, slot), hiscore2);
                                hiscore = true;
                            }
                        }
                    } else if (k.startsWith("winning_offset_")) {
                        // winning_offset_123 splits into three parts, so only a single-number
                        // suffix is accepted. The value is copied unchanged into the regular
                        // store.
                        final String[] sp = k.split("_");
                        if (sp != null && sp.length == 3) {
                            // winning_offset_123
                            final String number = sp[2];
                            if (number != null) {
                                final int offset = ((Integer) v).intValue();
                                final String offsetKey = "winning_offset_" + number;
                                edit0.putInt(offsetKey, offset);
                                Log.i("Google+", String.format("save %s=%d", offsetKey, offset));
                            }
                        }
                    } else if (k.equals("options.autoOpenStock")) {
                        // 1 becomes "true" and any other value becomes "false".
                        edit.putString("options_auto_open_stock", ((Integer) v).intValue() == 1 ? "true" : "false");
                    } else if (k.equals("options.touchMode")) {
                        // 0 stays "0" and any other touch mode becomes "2".
                        edit.putString("options_touch_mode", "" + ((((Integer) v).intValue() == 0) ? 0 : 2));
                    } else if (k.equals("favorites.sort")) {
                        edit.putInt("favorites.sort", ((Integer) v).intValue());
                    } else if (k.equals("options.presetBackImageNo")) {
                        // iOS counts backgrounds from 1, so 1 becomes index 0. A result outside 0
                        // to presetBackImageCount - 1 is ignored, and the key stays removed from
                        // above.
                        final int n = ((Integer) v).intValue() - 1; // 1-origin on iOS
                        if (n >= 0 && n < Constant.presetBackImageCount) {
                            edit.putInt("options_preset_backimage", n);
                        }
                    } else if (k.equals("options.cardBackNo")) {
                        final int n = ((Integer) v).intValue();
                        // A card back outside 0 to 5 is ignored in the same way, and
                        // options_card_back stays removed.
                        if (n >= 0 && n < 6) {
                            edit.putInt("options_card_back", n);
                        }
                    } else if (k.startsWith("daily.")) {
                        // daily., app.ocoin and app.acoin values go to the regular store as long,
                        // the same type applyRestoredData uses for coins.
                        edit0.putLong(k, ((Number) v).longValue());
                    } else if (k.startsWith("app.ocoin")) {
                        edit0.putLong(k, ((Number) v).longValue());
                    } else if (k.startsWith("app.acoin")) {
                        edit0.putLong(k, ((Number) v).longValue());
                    } else {
                        // Other numbers are matched in iosRestoreOptionItems, using the same
                        // syncMode and level rules as the booleans.
                        for (final Constant.IOSRestoreItem item : Constant.iosRestoreOptionItems) {
                            if (k.equals(item.key)) {
                                if (item.syncMode == 1) { // regular
                                    if (item.level == 2) { // 数値は文字列に
                                        edit0.putString(item.legacyKey, "" + v);
                                    } else {
                                        edit0.putInt(item.legacyKey, (Integer) v);
                                    }
                                } else if (item.syncMode == 2) { // options
                                    if (item.level == 2) { // 数値は文字列に
                                        edit.putString(item.legacyKey, "" + v);
                                    } else {
                                        edit.putInt(item.legacyKey, (Integer) v);
                                    }
                                }
                                break;
                            }
                        }
                    }
                } else if (v instanceof JSONArray) {
                    final JSONArray a = (JSONArray) v;
                    final int length = a.length();

                    // Favorite IDs are translated through h and joined with commas. For example
                    // [3, 99, 7] with 99 unknown gives the IDs for 3 and 7 separated by one comma.
                    // Other arrays are ignored.
                    if (k.equals("options.favoriteList")) {
                        final StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < length; i++) {
                            final String gameId = h.get(a.getInt(i));
                            if (gameId != null) {
                                if (sb.length() > 0) {
                                    sb.append(",");
                                }
                                sb.append(gameId);
                            }
                        }
                        // favorite_gamesにゲームIDのリストで保存
                        edit.putString("favorite_games", sb.toString());
                    }
                } else {
                    Log.i(logTag, "Google+ p_0 ignore " + k + "=" + v + "(" + v.getClass() + ")");
                }
            }
            // Both editors are committed before the play-info step. If that step fails, the
            // converted options are still saved.
            edit0.commit();
            edit.commit();

            // スコア履歴等を取り込み
            playInfo = json.getJSONObject("PlayI");
            Log.i(logTag, "Google+ json playInfo items " + playInfo.length());
            PlayInformation3.restoreFromJson(playInfo, h);
            if (hiscore) {
                // hiscore_*を取り込んだ場合はプレイ情報を保存
                PlayInformation3.reloadHiscores = true;
                final HashMap<String, PlayInformation3.PlayInfoItem> itemMap = PlayInformation3.getPlayInfoMap();
                PlayInformation3.reloadHiscores = false;
                PlayInformation3.savePlayInfo(itemMap);
            }

            // デイリーチャレンジ達成情報を取り込み
            if (json.has("DC")) {
                final JSONObject dc = json.getJSONObject("DC");
                Log.i(logTag, "Google+ json DC items " + dc.length());
                DailyChallengeManager.getInstance().loadCleared(dc);
            }
            if (json.has("DCT")) {
                final JSONObject dc = json.getJSONObject("DCT");
                Log.i(logTag, "Google+ json DC items " + dc.length());
                DailyChallengeManager.getInstance().loadTrophies(dc);
            }
            if (json.has("DC") || json.has("DCT")) {
                DailyChallengeManager.getInstance().save();
            }

            // プレイ日毎のクリア数も取り込み
            if (!restoreClearedItems(json)) {
                return false;
            }

        } catch (final JSONException e) {
            StringUtil.logJsonError("Google+ json apply Exception ", e, logTag);
            return false;
        }

        // 各種状態パラメータを更新
        refreshGameState();

        return true;
    }

    /**
     * 現在の各種プレイ状態変数を新しいオプションに合わせて変更する。
     */
    void refreshGameState() {
        // Reached from both restore paths. It first empties the campaign card-back and background
        // lists and their saved indexes.
        resetRestoreState();

        // リストア直後フラグ
        MyBackupAgent.restored = true;

        // GameUserに反映
        GameUser.getInstance().loadFromPreferences();

        // options is fetched after reset, so the checks below run on the instance as reset after
        // the restore.
        GameOptions.getInstance().reset();
        final GameOptions options = GameOptions.getInstance();
        // プリセット以外の背景・カードは全て初期化
        for (int i = 0; i < 2; i++) {
            final boolean campaigned;
            if (i == 0) {
                campaigned = false;
            } else {
                campaigned = true;
            }
            final String name = options.getSetName(campaigned);
            if (name != null && !name.startsWith("ps_")) {
                options.setDesignSet(null, campaigned); // 標準設定に戻す
            }
            final String bg = options.getBgImageFor(campaigned);
            if (bg != null && !bg.startsWith("ps_")) {
                options.setBackgroundFor(null, null, -1, -1, campaigned); // 標準設定に戻す
            }
            final String cb = options.getCardBackFor(campaigned);
            if (cb != null && !cb.startsWith("ps_")) {
                options.setCardBackFor(null, -1, campaigned); // 標準設定に戻す
            }
            final String cf = options.getCardFrontFor(campaigned);
            if (cf != null && !cf.startsWith("ps_")) {
                options.setCardFrontFor(null, campaigned); // 標準設定に戻す
            }
        }
    }

    /**
     * Empties the three campaign lists in GameOptions and saves them as joined strings. It then
     * sets all six saved indexes to -1, so none of them points into an empty list.
     */
    public static void resetRestoreState() {
        final GameOptions options = GameOptions.getInstance();
        // キャンペーン用のカード裏・背景リストをクリア
        options.mpCardBacks.clear();
        options.mpBgImages.clear();
        options.mpBgLandscapes.clear();
        // 上記設定を保存
        MyHelpers.putStringPref("options_mpcb", MyHelpers.joinStrings(options.mpCardBacks));
        MyHelpers.putStringPref("options_mpbg", MyHelpers.joinStrings(options.mpBgImages));
        MyHelpers.putStringPref("options_mpbgl", MyHelpers.joinStrings(options.mpBgLandscapes));
        // 各インデックスも全て初期化
        MyHelpers.putIntPref("options_mpcb_idx", -1);
        MyHelpers.putIntPref("options_mpcb_idxd", -1);
        MyHelpers.putIntPref("options_mpbg_idx", -1);
        MyHelpers.putIntPref("options_mpbg_idxd", -1);
        MyHelpers.putIntPref("options_mpbgl_idx", -1);
        MyHelpers.putIntPref("options_mpbgl_idxd", -1);
    }

    /**
     * プログレスの表示をoff/on
     *
     * @param visible
     */
    final void setProgressVisible(final boolean visible) {
        // progressView is null until showChoicePopup or onClickBackupStart looks it up, and again
        // after the popups clear it. While it is null the call does nothing.
        if (progressView != null) {
            progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * バックアップjsonファイルをダウンロードする
     *
     * @param onComplete
     */
    static void downloadRestore(final GoogleBackupActivity activity, final Runnable onComplete) {
        // Cleared first, so any path that fails before RestoreDownloadSuccessListener sets it leaves it false for the
        // onComplete check.
        activity.jsonLoaded = false;
        final String logTag = GoogleBackupActivity.logTag;
        Log.i(logTag, "start restoreGoogleAwait");
        // Both listeners receive onComplete. RestoreDownloadFailureListener only logs and runs it,
        // which leaves jsonLoaded false so the caller shows restore error level 3.
        final a0 storageRef = com.google.firebase.storage.u.d().f();
        StringUtil.logAppend(StringUtil.newBuilderFrom("Google+ restore json parse error2 "), activity.getBackupPath(), logTag);
        // 最大1MBまでダウンロード
        storageRef.a(activity.getBackupPath()).d(1048576L)
            .addOnSuccessListener(new RestoreDownloadSuccessListener(activity, onComplete))
            .addOnFailureListener(new RestoreDownloadFailureListener(activity, onComplete));
    }

    /**
     * サインイン（認証）完了時の処理
     *
     * @param signed サインインに成功したらtrue
     * @param idToken IDトークン（未使用）
     */
    public void onSignInFinished(final boolean signed, final String idToken) {
        Log.i(logTag, "Google+ after SignIn " + signed);
        // コールバックが設定されていれば呼んでおく
        if (signInCallback != null) {
            // arg1 is 1 for success and -1 for failure; the callbacks compare it only with 1. obj
            // is set to null here.
            final Message m = new Message();
            m.arg1 = signed ? 1 : -1;
            m.obj = null;
            final Handler.Callback c = signInCallback;
            // The field is cleared before the callback runs, so a later result cannot call it
            // twice. A callback that starts another sign-in can then store its own new callback.
            signInCallback = null;
            c.handleMessage(m);
        }
    }

    /**
     * Googleに認証させる
     *
     * @param callback サインイン完了時のコールバック
     */
    protected void startSignIn(final Handler.Callback callback) {
        // The callback is stored before the sign-in screen opens. onActivityResult then reports
        // the outcome through onSignInFinished, which runs the callback once.
        signInCallback = callback;

        // Choose authentication providers
        final List<AuthUI.IdpConfig> providers = Arrays.asList(new AuthUI.IdpConfig.d_2().build());
        // Create and launch sign-in intent
        final AuthUI.SignInIntentBuilder signInBuilder = AuthUI.getInstance().createSignInIntentBuilder();
        signInBuilder.setAvailableProviders(providers);
        // 9002 must match the request code that onActivityResult checks.
        startActivityForResult(signInBuilder.build(), 9002);
    }

    /**
     * Googleからサインアウト
     */
    public void signOut() {
        // fire保存用の一時フラグをtrueに
        GameOptions.getInstance().fireSignedOut = true;
        // The in-memory flag and the "fireSO" preference are both set, so the signed-out state is
        // also kept in saved preferences.
        MyHelpers.putBooleanPref("fireSO", true);
        AuthUI.getInstance().g(this);
        // A hook for subclasses; the base implementation does nothing.
        onSignedOut();
    }

    /**
     * サインアウト後の処理。必要に応じてサブクラスで上書きする
     */
    public void onSignedOut() {
    }

    /**
     * バックアップ開始ポップアップ画面を表示
     */
    public void startBackup() {
        // 現在の向きを記憶、画面を現在の向きに固定
        backupDone = false;
        AppBean.playSoundEffect("se_ok_s");
        // The requested orientation is saved, then locked to the current physical one. For
        // example, a phone in portrait is pinned to SCREEN_ORIENTATION_PORTRAIT, and an undefined
        // orientation gets SCREEN_ORIENTATION_USER. Cancel puts the saved value back.
        originalOrientation = getRequestedOrientation();
        switch (getResources().getConfiguration().orientation) {
        case Configuration.ORIENTATION_LANDSCAPE:
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            break;
        case Configuration.ORIENTATION_PORTRAIT:
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            break;
        default:
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            break;
        }

        PopupHelpers.MyPopup popup;
        // バックアップ開始ポップアップを表示
        popup = PopupHelpers.createPopup((FrameLayout) findViewById(android.R.id.content), 2131493097);
        // PopupHelpers.current must point at the new popup so that onKeyDown routes the back key
        // to its clickListener.
        PopupHelpers.current = popup;
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // 画面の向きを戻し、ポップアップを閉じる
                setRequestedOrientation(originalOrientation);
                PopupHelpers.dismiss();
            }
        };
        MyHelpers.setClickListenerById(popup.window.getContentView(), R.id.cancel, listener);
        // The back key triggers the same listener as the cancel button.
        popup.clickListener = listener;

    }

    /**
     * Google+ バックアップ・リストア 分岐ポップアップ画面を表示
     */
    protected void showChoicePopup() {

        AppBean.playSoundEffect("se_ok_s");
        actionTaken = false;
        // Records the running app version under options.av each time the popup opens.
        GameOptions.getInstance().getPreferences().edit().putString("options.av", MyHelpers.getVersionName()).commit();

        // 現在の向きを記憶、画面を現在の向きに固定
        originalOrientation = getRequestedOrientation();
        // Same orientation lock as startBackup. The cancel and debug buttons restore
        // originalOrientation, and so does showErrorPopup.
        switch (getResources().getConfiguration().orientation) {
        case Configuration.ORIENTATION_LANDSCAPE:
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            break;
        case Configuration.ORIENTATION_PORTRAIT:
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            break;
        default:
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            break;
        }
        // Results from an earlier attempt are cleared, so the download callback sees only this
        // attempt's data.
        jsonLoaded = false;
        restoreJsonStr = null;
        restoredJson = null;
        // Progress ビューを画面に表示
        progressView = findViewById(R.id.progress);
        setProgressVisible(true);

        // Handler経由で、このメソッドが完了してからポップアップを開きたい
        {
            // The popup is built 1000 ms later on MyHelpers.handler, so this method returns and
            // the spinner is drawn first. GoogleBackupRunner is set as the popup's dismiss
            // callback.
            MyHelpers.handler.postDelayed(new GoogleBackupActivityCallback(this) {
                    @Override
                    public void run() {
                        jsonLoaded = false;
                        AppBean.playSoundEffect("se_ok_s");
                        final FrameLayout layout = (FrameLayout) findViewById(android.R.id.content);

                        // Hides the spinner 10 ms later, after the popup below has been created in
                        // this same run.
                        MyHelpers.handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Progress ビューを画面から消去
                                    setProgressVisible(false);
                                }
                            }, 10);

                        PopupHelpers.MyPopup popup;
                        // 分岐ポップアップを表示
                        try {
                            popup = PopupHelpers.createPopup(layout, 2131493114);
                            PopupHelpers.current = popup;
                            popup.dismissCallback = new GoogleBackupRunner(this);
                        } catch (final WindowManager.BadTokenException e) {
                            // Activityが有効でない場合は表示しない
                            setProgressVisible(false);
                            return;
                        }
                        // Debug mode only. The button switches gallery and campaign data to
                        // staging, then leaves the flow with the same steps as cancel.
                        if (MyHelpers.isDebugMode()) {
                            // ギャラリー・選択モードデバッグボタンを表示
                            final View b = popup.window.getContentView().findViewById(R.id.btnDebugSelect);
                            if (b != null) {
                                b.setVisibility(View.VISIBLE);
                                final View.OnClickListener listener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View v) {
                                        // ギャラリー・選択モードデバッグ
                                        GameOptions.getInstance();
                                        GameOptions.debugGalleryStaging = true;
                                        GameOptions.getInstance().saveOptions(null);
                                        MyHelpers.showShortToast("ギャラリー/キャンペーンをステージングにしました。");
                                        actionTaken = true;
                                        setRequestedOrientation(originalOrientation);
                                        PopupHelpers.dismiss();
                                        GameUser.getInstance().popupShown = true;
                                        markFirstFlow(GoogleBackupActivity.this, false);
                                        progressView = null;
                                        // Every way out of the choice popup clears
                                        // TopActivity.restoringFromSave.
                                        TopActivity.restoringFromSave = false;
                                    }
                                };
                                MyHelpers.setClickListenerById(popup.window.getContentView(), R.id.btnDebugSelect, listener);
                                popup.clickListener = listener;
                            }
                        }
                        // キャンセルボタンリスナ
                        {
                            final View.OnClickListener listener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View v) {
                                        actionTaken = true;
                                        setRequestedOrientation(originalOrientation);
                                        PopupHelpers.dismiss();
                                        GameUser.getInstance().popupShown = true;
                                        // Cancel ends the first flow as a new user.
                                        // markFirstFlow(..., false) records first-run data and
                                        // posts the startup popups.
                                        markFirstFlow(GoogleBackupActivity.this, false);
                                        progressView = null;
                                        TopActivity.restoringFromSave = false;
                                    }
                                };
                            MyHelpers.setClickListenerById(popup.window.getContentView(), R.id.cancel, listener);
                            // The cancel listener is also the back-key action for this popup.
                            popup.clickListener = listener;
                        }
                        // リストア開始ボタンリスナ
                        {
                            final View.OnClickListener listener = new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    actionTaken = true;
                                    TopActivity.restoringFromSave = false;
                                    // 分析用：初回フローでの選択を記録
                                    final SharedPreferences preferences2 = GameOptions.getInstance().getPreferences();
                                    // The key is "firstFlow.K1st5_backup", so the K1st5_backup
                                    // event is logged only on the first restore attempt.
                                    final String key = String.format("firstFlow.%s", "K1st5_backup");
                                    if (!preferences2.getBoolean(key, false)) {
                                        MyHelpers.logFirebaseEvent("K1st5_backup");
                                        final SharedPreferences.Editor edit = preferences2.edit();
                                        edit.putBoolean(key, true);
                                        edit.commit();
                                    }
                                    // 分岐ポップアップを閉じる
                                    PopupHelpers.dismiss();

                                    {
                                        // サインイン完了までプログレスを表示
                                        setProgressVisible(true);

                                        // ここでサインイン
                                        startSignIn(new Handler.Callback() {
                                            @Override
                                            public boolean handleMessage(final Message m) {
                                                // Any result other than 1 shows the level-1 popup.
                                                // showRestorePopup also signs out, so the next
                                                // attempt signs in again.
                                                if (m.arg1 != 1) {
                                                    // Googleログイン失敗ポップアップを表示
                                                    showRestorePopup(GoogleBackupActivity.this, 1);
                                                    return true;
                                                }
                                                // Storage上のjsonを読み込み
                                                downloadRestore(GoogleBackupActivity.this, new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // UIスレッド上で実行
                                                            runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // If jsonLoaded is false, whatever the reason, the
                                                                        // flow goes to restore error level 3.
                                                                        if (!jsonLoaded) {
                                                                            Log.i(logTag, "Google+ json load NG");
                                                                            // リストアエラー画面へ
                                                                            showRestorePopup(GoogleBackupActivity.this, 3);
                                                                            return;
                                                                        }
                                                                        Log.i(logTag, "Google+ json load OK");
                                                                        // IOS判定
                                                                        final boolean fromIos = "iOS".equals(MyHelpers.getJsonStringByPath(GoogleBackupActivity.this.restoredJson, "fromOS"));
                                                                        Log.i(logTag, "Google+ from iOS? " + fromIos);
                                                                        // rankingUserIdを読み込み、アカウント確認ポップアップを表示
                                                                        final String userId = MyHelpers.getJsonStringByPath(GoogleBackupActivity.this.restoredJson, fromIos ? "worldRanking.userId" : "p_0/rankingUserId");
                                                                        Log.i(logTag, "Google+ load userID OK " + userId);
                                                                        // プログレスを閉じる
                                                                        setProgressVisible(false);
                                                                        showAccountPopup(GoogleBackupActivity.this, userId, fromIos);
                                                                    }
                                                                });
                                                        }
                                                    });
                                                return true;
                                            }
                                        });
                                    }
                                }
                            };
                            MyHelpers.setClickListenerById(popup.window.getContentView(), R.id.backup, listener);
                        }

                        // 初回フローのフラグを保存
                        final SharedPreferences preferences2 = GameOptions.getInstance().getPreferences();
                        final SharedPreferences.Editor edit = preferences2.edit();
                        {
                            final String key = String.format("firstFlow.%s", "K1st5_all");
                            if (!preferences2.getBoolean(key, false)) {
                                MyHelpers.logFirebaseEvent("K1st5_all");
                                edit.putBoolean(key, true);
                            }
                        }
                        GameUser.getInstance();
                        edit.putBoolean("firstUserV5", true);
                        GameUser.getInstance();
                        edit.putBoolean("firstFlow.enabled", true);
                        edit.commit();

                    }
                }, 1000);
        }

    }

    /**
     * サインイン画面からの結果を受け取る
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        final String logTag = GoogleBackupActivity.logTag;
        Log.i(logTag, "Google+ : onActivityResult," + requestCode + "," + resultCode);
        if (requestCode == 9002) { // RC_SIGN_IN_FIREBASE
            IdpResponse.fromResultIntent(data);
            // Any result other than RESULT_OK, including a user cancel, counts as a failed
            // sign-in.
            if (resultCode == RESULT_OK) {
                // Successfully signed in
                Log.i(logTag, "Google+ onActivityResult: RC_SIGN_IN_FIREBASE (OK)");
                onSignInFinished(true, null);
            } else {
                // Sign in failed.
                Log.i(logTag, "Google+ onActivityResult: RC_SIGN_IN_FIREBASE (Error)");
                onSignInFinished(false, null);
            }
            return;
		} else {
			try {
				super.onActivityResult(requestCode, resultCode, data);
			} catch (final NullPointerException e) {
				// 無視
			}
		}
    }

    /**
     * ポップアップでバックアップ開始ボタンが押下された時の処理
     *
     * @param v
     */
    public void onClickBackupStart(final View v) {
        PopupHelpers.dismiss();

        // 一旦サインアウトしてからサインインし直す
        signOut();

        // Progress ビューを画面に表示
        progressView = findViewById(R.id.progress);
        setProgressVisible(true);

        // Googleでサインイン
        startSignIn(new Handler.Callback() {
                @Override
                public boolean handleMessage(final Message m) {
                    final String logTag = GoogleBackupActivity.logTag;
                    Log.i(logTag, StringUtil.newBuilderFrom("Google+ signed? ").append(m.arg1).toString());
                    // Signed in. The Runnable passed to uploadBackup runs after either upload
                    // listener fires, or at once if nothing is uploaded.
                    if (m.arg1 == 1) {
                        // バックアップを実行

                        final String idToken = (String) m.obj;
                        uploadBackup(GoogleBackupActivity.this, new Runnable() {
                                @Override
                                public void run() {
                                    // UIスレッド上で実行
                                    runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Log.i(logTag, StringUtil.newBuilderFrom("Google+ backup result ? ").append(backupDone).toString());
                                                // The error popup appears when the upload did not
                                                // succeed or suppressPopup was set. suppressPopup is
                                                // cleared here, so it affects only one backup.
                                                if (!backupDone || suppressPopup) {
                                                    // バックアップエラー画面へ
                                                    showErrorPopup(GoogleBackupActivity.this, 2);
                                                    suppressPopup = false;
                                                } else {
                                                    // プログレスを閉じる
                                                    setProgressVisible(false);
                                                    progressView = null;
                                                    // 完了ポップアップを表示
                                                    {
                                                        // The close button calls onClickClosePopup, and the
                                                        // same listener serves as the back-key action.
                                                        PopupHelpers.MyPopup popup = PopupHelpers.createPopup((FrameLayout) findViewById(android.R.id.content), 2131493095);
                                                        PopupHelpers.current = popup;
                                                        View.OnClickListener listener = new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(final View v) {
                                                                onClickClosePopup(v);
                                                            }
                                                        };
                                                        MyHelpers.setClickListenerById(popup.window.getContentView(), 2131296418, listener);
                                                        popup.clickListener = listener;
                                                    }
                                                    // アカウントセット処理
                                                    final FirebaseUser u = FirebaseAuth.getInstance().getCurrentUser();
                                                    final String name = u.getDisplayName();
                                                    final String email;
                                                    // The account label is element 1 of u.j0() passed
                                                    // through formatAccountName. It is empty when that
                                                    // list has fewer than two elements.
                                                    if (u.j0().size() > 1) {
                                                        email = formatAccountName(((r) u.j0().get(1)).c());
                                                    } else {
                                                        email = "";
                                                    }
                                                    // アカウント情報、ユーザー名を表示
                                                    ((TextView) PopupHelpers.current.window.getContentView().findViewById(R.id.text_account)).setText(email);
                                                    ((TextView) PopupHelpers.current.window.getContentView().findViewById(R.id.text_user)).setText(name);
                                                    // バックアップ完了フラグをクリア
                                                    backupDone = false;
                                                    // 画面の向きを戻す
                                                    setRequestedOrientation(originalOrientation);

                                                    // サインアウト
                                                    signOut();
                                                }
                                            }
                                        });
                                }
                            });

                    } else {
                        // バックアップエラー画面へ
                        showErrorPopup(GoogleBackupActivity.this, 1);
                    }

                    return true;
                }

            });

    }

    /**
     * バックアップ・リストアポップアップでクローズボタンが押下された時の処理
     *
     * @param v
     */
    public void onClickClosePopup(final View v) {
        AppBean.playSoundEffect("se_ok_s");
        // ポップアップを閉じる
        PopupHelpers.dismiss();
        // Progress ビューを画面から消去
        setProgressVisible(false);
    }

    /**
     * 終了時
     */
    @Override
    public void onDestroy() {
        if (PopupHelpers.current != null) {
            if (getClass().getName().equals(PopupHelpers.current.activityName)) {
                PopupHelpers.dismiss();
            }
        }
        progressView = null;

        super.onDestroy();
    }

    /**
     * キー押下時の処理
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // ポップアップ等が前面に存在する時、バックキー押下で通常の処理を行わない
        if (keyCode == KeyEvent.KEYCODE_BACK && (PopupHelpers.current != null || progressView != null || PopupHelpers.overlay != null)) {
            // 最前面のポップアップのキャンセルボタンをクリックさせる
            if (PopupHelpers.current != null) {
                // The back key is consumed while a popup, an overlay or the progress view is
                // present. With a popup, it runs the clickListener set by whoever opened it,
                // passing a null View; otherwise it does nothing.
                final View.OnClickListener listener = PopupHelpers.current.clickListener;
                if (listener != null) {
                    listener.onClick(null);
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Googleバックアップ保存
     *
     */
    static void uploadBackup(final GoogleBackupActivity activity, final Runnable onComplete) {

        final String logTag = GoogleBackupActivity.logTag;

        // 現在のSharedPreferencesからjsonを生成
        final SharedPreferences[] prefsArray = {MyHelpers.getPrefs(), PreferenceManager.getDefaultSharedPreferences(MyHelpers.getAppContext())};
        int ix = -1;
        final JSONObject backup = new JSONObject(); // バックアップ全json

        // RegularとOptionsをここでまとめる
        for (final SharedPreferences preferences : prefsArray) {
            ix++;

            final JSONObject json = new JSONObject();
            try {
                // The empty section is attached before it is filled. The later putOpt calls fill
                // the same object, so they still land in backup.
                backup.put("p_" + ix, json);
            } catch (final JSONException e) {
                StringUtil.logJsonError("json 1 error=", e, logTag);
            }
            final Map<String, ?> map = preferences.getAll();
            for (final Map.Entry<String, ?> e : map.entrySet()) {
                // json書き込み対象をフィルタ
                boolean backuped = false;
                final String key = e.getKey();
                // A key is kept when it starts with any prefix in Constant.prefKeys. The first
                // match ends the scan.
                for (final String s : Constant.prefKeys) {
                    if (key.startsWith(s)) {
                        backuped = true;
                        break;
                    }
                }
                if (backuped) {
                    try {
                        // putOpt skips null values. A JSON error on one key is logged and the
                        // remaining keys are still written.
                        json.putOpt(key, e.getValue());
                    } catch (JSONException ex) {
                        Log.i(logTag, "json error=" + ex);
                    }
                }
            }
        }
        final JSONObject infoJson = new JSONObject();
        try {
            // 現在のPlayInfoを取得
            final HashMap<String, PlayInformation3.PlayInfoItem> itemMap = PlayInformation3.getPlayInfoMap();
            // Each PlayInfoItem writes itself into the shared infoJson, which then becomes the
            // "playI" section.
            for (final Map.Entry<String, PlayInformation3.PlayInfoItem> e : itemMap.entrySet()) {
                final PlayInformation3.PlayInfoItem item = e.getValue();
                item.toJson(infoJson);
            }
            backup.put("playI", infoJson);
        } catch (final JSONException ex) {
            StringUtil.logJsonError("json 1 error=", ex, logTag);
        }

        final Calendar c = Calendar.getInstance();
        final int year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so it is printed as month + 1. In June 2018 the query
        // covers 20160101 to 20180631; day 31 is used for every month.
        final int month = c.get(Calendar.MONTH);

        // プレイ日毎のクリア数も取り込み
        // 2年前の1月から今月までのデータを取得
        final ArrayList<DatabaseManager.ClearedItem> items0 = DatabaseManager.getInstance().getClearedBetween(String.format("%04d0101", year - 2), String.format("%04d%02d31", year, month + 1));
        // バックアップ時：game.cleared.ym.201806にして保存
        for (int y = year - 2; y <= year; y++) {
            for (int m = 1; m <= 12; m++) {
                final String ym = String.format("%04d%02d", y, m);
                final StringBuilder sb = new StringBuilder();
                final ArrayList<DatabaseManager.ClearedItem> items = items0;
                int count = items.size();
                for (final DatabaseManager.ClearedItem item : items) {
                    if (item.date.startsWith(ym)) {
                        final String md = item.date.substring(6);
                        if (sb.length() > 0) {
                            sb.append(',');
                        }
                        sb.append(String.format("%s=%d", md, item.count));
                    }
                }
                final String cleared = sb.toString();
                if (cleared.length() > 0) {
                    final String key = String.format("game.cleared.ym.%s", ym);
                    try {
                        backup.put(key, cleared);
                    } catch (final JSONException e) {
                        StringUtil.logJsonError("json daily error=", e, logTag);
                    }
                }
            }
        }

        // デイリーチャレンジ達成済み情報も
        {
            // DC and DCT are added only when their builders return non-null, which matches the
            // has() checks on restore.
            final JSONObject dc = DailyChallengeManager.getInstance().buildClearedJson();
            if (dc != null) {
                try {
                    backup.put("DC", dc);
                } catch (final JSONException e) {
                    StringUtil.logJsonError("json daily error=", e, logTag);
                }
            }

            // デイリーチャレンジトロフィー達成済み情報も
            {
                final JSONObject dct = DailyChallengeManager.getInstance().buildTrophyJson();
                if (dct != null) {
                    try {
                        backup.put("DCT", dct);
                    } catch (final JSONException e) {
                        StringUtil.logJsonError("json daily error=", e, logTag);
                    }
                }
            }
        }

        final String backupStr = backup.toString();
        Log.i(logTag, "jsonall=" + backupStr);

        // backupDone is reset before the upload; only BackupUploadSuccessListener sets it to true.
        if (backupStr != null && backupStr.length() > 0) {
            // Firebase Storageに保存
            activity.backupDone = false;

            Log.i(logTag, "Google+ backupStr=" + backupStr);

            // アップロードを呼び出して、完了が呼び出されるのを非同期で待つ
            final a0 storageRef = com.google.firebase.storage.u.d().f().a(activity.getBackupPath());
            final Handler handler = MyHelpers.handler;

            byte[] out = null;
            {
                final String str = backupStr;

                final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                GZIPOutputStream gos = null;
                try {
                    // The whole string is gzipped as UTF-8. RestoreDownloadSuccessListener inflates it with
                    // MyHelpers.gunzipToString.
                    gos = new GZIPOutputStream(bos);
                    gos.write(str.getBytes("UTF-8"));
                    gos.flush();
                    // Closing before toByteArray completes the gzip stream, so its trailer is
                    // included in the bytes. The close in finally covers the exception path.
                    gos.close();
                    out = bos.toByteArray();
                } catch (final IOException e) {
                } finally {
                    if (gos != null) {
                        try {
                            gos.close();
                        } catch (final IOException e2) {
                        }
                    }
                }
            }
            Log.i("gzipgzip", String.format("gzipzzz %d -> %d", backupStr.length(), out.length));
            final b0 task = storageRef.h(out);
            // BackupUploadFailureListener and BackupUploadSuccessListener both call onComplete; only the success one sets backupDone.
            task.a(new BackupUploadFailureListener(activity, onComplete));
            task.b(new BackupUploadSuccessListener(activity, onComplete));
        } else {
            // Runs onComplete at once without changing backupDone.
            onComplete.run();
        }

    }

    /**
     * Googleアカウント名を整形して出力。
     * 末尾の.comを除き、先頭を大文字にする
     *
     * @param email
     * @return
     */
    private static String formatAccountName(final String email) {
        String tmp = email;
        if (tmp.endsWith(".com")) {
            tmp = tmp.substring(0, tmp.length() - 4);
        }
        // Example: "abc.com" becomes "Abc". The text left after removing ".com" must be non-empty,
        // or substring(0, 1) throws.
        return tmp.substring(0, 1).toUpperCase() + tmp.substring(1);
    }

    /**
     * リストア・サインインエラー時のポップアップ表示ヘルパ
     *
     * @param activity
     * @param errorLevel
     */
    static void showRestorePopup(final GoogleBackupActivity activity, final int errorLevel) {
        // プログレスを閉じる
        activity.setProgressVisible(false);
        // The spinner is hidden and progressView dropped first, so onKeyDown reacts only to the
        // error popup.
        activity.progressView = null;
        // エラーポップアップを表示
        PopupHelpers.current = PopupHelpers.createPopup((FrameLayout) activity.findViewById(android.R.id.content), errorLevel == 1 ? 2131493092 : 2131493113);
        final TextView view = (TextView) PopupHelpers.current.window.getContentView().findViewById(R.id.text_message);
        final PopupHelpers.MyPopup popup = PopupHelpers.current;
        {
            // The close button returns to the choice popup via RestoreErrorCloseClickListener; it is also the back-key action.
            final View.OnClickListener listener = new RestoreErrorCloseClickListener(activity);
            MyHelpers.setClickListenerById(popup.window.getContentView(), 2131296418, listener);
            popup.clickListener = listener;
        }
        // Signing out on every restore error means the next attempt starts with a new sign-in.
        activity.signOut();
    }

    /**
     * バックアップエラー時のポップアップ表示ヘルパ
     *
     * @param activity
     * @param errorLevel
     */
    static void showErrorPopup(final GoogleBackupActivity activity, final int errorLevel) {
        PopupHelpers.MyPopup popup;
        // プログレスを閉じる
        activity.setProgressVisible(false);
        activity.progressView = null;
        // エラーポップアップを表示
        popup = PopupHelpers.createPopup((FrameLayout) activity.findViewById(android.R.id.content), errorLevel == 1 ? 2131493092 : 2131493096);
        PopupHelpers.current = popup;
        {
            final View.OnClickListener listener = new BackupErrorCloseClickListener(activity);
            MyHelpers.setClickListenerById(popup.window.getContentView(), 2131296418, listener);
            popup.clickListener = listener;
        }
        // 画面の向きを戻す
        activity.setRequestedOrientation(activity.originalOrientation);
        activity.signOut();
    }

    /**
     * リストアアカウント確認ポップアップ用のヘルパ
     *
     * @param activity
     * @param rankingUserId リストア中のID
     * @param fromIos リストア中のjsonがiOSで作成されたかどうか
     */
    static void showAccountPopup(final GoogleBackupActivity activity, final String rankingUserId, final boolean fromIos) {
        final FrameLayout layout = (FrameLayout) activity.findViewById(android.R.id.content);
        PopupHelpers.current = PopupHelpers.createPopup(layout, 2131493112);
        // アカウントポップアップを表示
        final FirebaseUser u = FirebaseAuth.getInstance().getCurrentUser();
        final String name = u.getDisplayName();
        final String email;
        // Uses the same account label rule as onClickBackupStart.
        if (u.j0().size() > 1) {
            email = formatAccountName(((r) u.j0().get(1)).c());
        } else {
            email = "";
        }
        ((TextView) PopupHelpers.current.window.getContentView().findViewById(R.id.text_account)).setText(email);
        ((TextView) PopupHelpers.current.window.getContentView().findViewById(R.id.text_user)).setText(name);

        PopupHelpers.MyPopup popup;
        popup = PopupHelpers.current;
        {   // キャンセルボタンを追加
            // Cancel leads to restore error level 3 via AccountCancelClickListener, and it is also the back-key action.
            // The OK button goes to ApplyRestoreClickListener with the fromIos flag.
            final View.OnClickListener onClickListener = new AccountCancelClickListener(activity);
            MyHelpers.setClickListenerById(popup.window.getContentView(), R.id.cancel, onClickListener);
            popup.clickListener = onClickListener;
        }
        // OKボタンを追加
        MyHelpers.setClickListenerById(PopupHelpers.current.window.getContentView(), R.id.backup, new ApplyRestoreClickListener(activity, fromIos, layout));

    }

    // 初回フロー用フラグを更新
    static void markFirstFlow(final GoogleBackupActivity activity, final boolean restore) {
        final SharedPreferences preferences = GameOptions.getInstance().getPreferences();
        final SharedPreferences.Editor edit = preferences.edit();
        {
            // restoreUnsel is cleared on both paths.
            edit.putBoolean("restoreUnsel", false);
        }
        // After a restore the first-user flags are turned off. For a new user, lastUpdateTime is
        // set to now, K1st5_new is logged once, and that time is saved as firstRegistTime with
        // firstUserRet set to true.
        if (restore) {
            GameUser.getInstance();
            edit.putBoolean("firstUserV5", false);
            GameUser.getInstance();
            edit.putBoolean("firstFlow.enabled", false);
        } else {
            GameUser.getInstance().lastUpdateTime = System.currentTimeMillis();
            // 分析用：新規ユーザーの初回フラグ計上
            final String key = String.format("firstFlow.%s", "K1st5_new");
            if (!preferences.getBoolean(key, false)) {
                MyHelpers.logFirebaseEvent("K1st5_new");
                edit.putBoolean(key, true);
            }
            GameUser.getInstance();
            edit.putLong("firstRegistTime", GameUser.getInstance().lastUpdateTime);
            GameUser.getInstance();
            edit.putBoolean("firstUserRet", true);
        }
        edit.commit();

        // The startup popups are posted rather than run, so they open after the current click
        // handling returns.
        MyHelpers.handler.post(new ShowStartupPopupsRunnable(activity));
    }

    public String getBackupPath() {
        // Builds backups/<value>.json.gz, where the value comes from l0() of the current Firebase
        // user. Upload and download share this path, and it needs a signed-in user.
        return String.format("backups/%s.json.gz", FirebaseAuth.getInstance().getCurrentUser().l0());
    }

    /**
     * リストア完了後の処理。必要に応じてサブクラスで上書きする
     */
    public void onRestoreCompleted() {
    }
}
