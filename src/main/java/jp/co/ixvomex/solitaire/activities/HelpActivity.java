/*
 * Shows the help pages in a WebView and handles the app's own link schemes itself: feedback mail,
 * store review, demo play, migration of a legacy web alert, backup, and two tablet-only links that
 * open delete dialogs. onCreate builds the start URL from the "linkStr" extra before the base
 * class sets up the screen. The delete chain runs from a confirm dialog to sign-in, then
 * restoreFromGoogle removes the Firebase Storage backup, then sendRankingDelete runs, then
 * sign-out. The ranking API answer reaches RankingDeleteResultListener, which posts its work to
 * MyHelpers.handler and, on success for a real user id, clears the stored ranking preferences.
 */
package jp.co.ixvomex.solitaire.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.mopub.mobileads.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.awapi.AWapiRequestDownloader;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.webalert.WebAlert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HelpActivity 
 * ヘルプ画面
 */
public class HelpActivity extends WebActivity {

    private static final String TAG = HelpActivity.class.getSimpleName();

    public static final int DEFAULT_RESULT = Activity.RESULT_CANCELED;

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        String userAgent = settings.getUserAgentString();
        if( GameOptions.getInstance().darkThemeActive ) {
            userAgent = userAgent + " /dark";
        }
        userAgent += " /webalert";
        settings.setUserAgentString(userAgent);
    }

    @Override
    protected boolean onOverrideUrl(WebView view, String url) {
        if (url.startsWith("mailto:")) {
            MyHelpers.sendFeedbackMail(this);
            return true;
        }
        if (url.startsWith("review:")) {
            try {
                // A failure to start the store view is caught and only printed, and the link still
                // counts as handled.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=jp.co.ixvomex.solitaire")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        if (url.startsWith("app://playdemo?game=")) {
            String playing_gameId = GameOptions.getInstance().currentGameId;
            String gameStr = url.substring("app://playdemo?game=".length());
            String[] gameIdNames = getResources().getStringArray(R.array.modeNames);
            String gameId_s = null;
            int idx = -1;
            // Linear search through the modeNames array, where a game's id is its index as a
            // string: a match on the third entry gives "2". A name not in the array leaves
            // gameId_s null, and the link is consumed with no action.
            for (String gameName : gameIdNames) {
                ++idx;
                if (gameStr.equals(gameName)) {
                    gameId_s = "" + idx;
                    break;
                }
            }
            if (gameId_s == null) {
                return true;
            }
            // Three cases depend on how the screen was opened: from play, from game select, or
            // from neither.
            if (getIntent().getBooleanExtra("fromPlay", false)) {
                // From play, currentGameId is parsed as an index into modeNames. A demo of the
                // game already in play returns result 2 and closes; a demo of any other game only
                // shows an alert.
                if (gameStr.equals(gameIdNames[Integer.valueOf(playing_gameId).intValue()] )) {
                    setResult(2);
                    finish();
                } else {
                    MyHelpers.showAlert(null, getString(R.string.can_not_reload_alert));
                }
            }
            else if (getIntent().getBooleanExtra("fromGameSelect", false)) {
                Intent intent = getIntent();
                // When the link matches the "linkStr" extra, a non-null "gameId" extra overrides
                // the id found by the name search.
                if( gameStr.equals( intent.getStringExtra("linkStr") ) ) {
                    String newGameId = intent.getStringExtra("gameId");
                    if (newGameId != null) {
                        gameId_s = newGameId;
                    }
                }
                Bundle bundle = PlaySolitaireActivity.savedGameState;
                // Both saved-play files are removed before the new current game is set, so the
                // switch does not start from the earlier game's saved state.
                deleteFile("playingInfo");
                deleteFile("playingInfoS");
                GameOptions.setCurrentGame(gameId_s, false);
                setResult(2);
                finish();
            } else {
                Bundle bundle = PlaySolitaireActivity.savedGameState;
                deleteFile("playingInfo");
                deleteFile("playingInfoS");
                GameOptions.setCurrentGame(gameId_s, false);
                // Opened from neither place, this starts the demo game directly and then closes
                // the help screen.
                SolitaireBaseActivity.startDemoGame(this, gameId_s);
                finish();
            }
            return true;
        }
        if (url.startsWith("app://webAlert")) {
            migrateLegacyWebAlert();
            return true;
        }

        // On tablets a link to howto.html opens the account deletion flow instead of the page. A
        // second confirmation follows in AccountDeleteConfirmRunnable.
        if( MyHelpers.isTablet() && url.endsWith("/howto.html") ) {
            MyHelpers.showConfirmDialog(null, "アカウントを削除しますか？", new AccountDeleteConfirmRunnable(this, view));
            // この段階ではまだアカウントを削除しない
            return true;
        }

        // On tablets an option.html link opens the backup deletion flow instead of the page;
        // sign-in and deletion happen later in BackupDeleteRunnable.
        if( MyHelpers.isTablet() && url.endsWith("/option.html") ) {
            MyHelpers.showConfirmDialog(null, "バックアップを削除しますか？", new BackupDeleteRunnable(this, view));
            // この段階ではまだバックアップを削除しない
            return true;
        }

        if (url.startsWith("backup:")) {
            startBackup();
            return true;
        }

        return false;
    }

    /**
     * 以前保存された Web アラートを読み込んで表示する
     */
    public static void migrateLegacyWebAlert() {
        final MyHelpers.RunnableArgs2 onAlertClosed = new MyHelpers.RunnableArgs2() {
            @Override
            public void onCallback(Object arg1, Object arg2) {
                // arg2 counts as true only when it is a Boolean true; false or any other type
                // shows the migration-done alert.
                boolean ret = (arg2 instanceof Boolean ? ((Boolean)arg2).booleanValue() : false);

                final Activity activity = MyHelpers.currentActivity;
                if( !ret ) {
                    MyHelpers.showAlert(null, activity.getString(R.string.webalert_migration_done));
                }
                // A non-null arg1 is passed as a deep link string, and the activity current at
                // that moment is closed.
                if( arg1 != null ) {
                    TopActivity.handleDeepLink((String)arg1);
                    activity.finish();
                }
            }
        };

        SharedPreferences prefs = MyHelpers.getPrefs();

        // 過去データを全て削除
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("xap.revA");
        editor.remove("xap.revB");
        editor.remove("xap.revC");
        editor.remove("xap.revD");
        editor.remove("xap.revE");
        // commit writes synchronously, so the removals are stored before the previous alert is
        // read.
        editor.commit();

        final String PREV_WEBALERT = "xap.prev";
        String web_alert = prefs.getString(PREV_WEBALERT, null);
        if (web_alert != null && web_alert.length()>0 ){
            try {
                JSONArray jWebAlert = new JSONArray(web_alert);
                JSONObject jWebAlertData = new JSONObject();
                jWebAlertData.put( "web_alert", jWebAlert );

                WebAlert.loadAlerts(jWebAlertData);
            } catch( JSONException e ) {
                e.printStackTrace();
            }

            WebAlert.showAlerts(onAlertClosed);
        }
    }

    /**
     * Deletes the file named by getBackupPath from Firebase Storage. The callback gets (true,
     * null) on success and (false, null) on failure.
     */
    static void restoreFromGoogle(final HelpActivity activity, final MyHelpers.RunnableArgs callback) {
        activity.jsonLoaded = false;
        Log.i(TAG, "start restoreGoogleAwait");

        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference storageRef = storage.getReference();

        Log.d(TAG, "Google+ restore json parse error2 " + activity.getBackupPath());

        // The path comes from getBackupPath; the outcome arrives asynchronously through the
        // success and failure listener classes below.
        StorageReference saveDataFileRef = storageRef.child( activity.getBackupPath() );

        saveDataFileRef.delete().addOnSuccessListener(new BackupDeleteSuccessListener(activity, callback))
                .addOnFailureListener(new BackupDeleteFailureListener(activity, callback));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The flag is read before super so that a change made while handling the new configuration
        // can be detected. When auto dark mode is on and the flag flipped, the screen closes.
        boolean preDarkTheme = GameOptions.getInstance().darkThemeActive;
        super.onConfigurationChanged(newConfig);
        applyOrientationSetting(newConfig.orientation);
        SolitaireBaseActivity.setTopBackground(this, newConfig.orientation, 2131296382);

        if (GameOptions.getInstance().darkModeAuto
                && preDarkTheme != GameOptions.getInstance().darkThemeActive) {
            HelpActivity.this.finish(); // テーマ変更を反映させて戻す
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The URL, layout and client are assigned before super.onCreate. A "linkStr" of "abc"
        // turns ".../index.html" into ".../game/abc.html"; only the first occurrence is replaced.
        this.url = getResources().getString( R.string.help_url );
        String linkStr = getIntent().getStringExtra("linkStr");
        if (linkStr != null) {
            this.url = this.url.replaceFirst("/index.html", "/game/" + linkStr + ".html");
        }
        this.layoutResId = R.layout.activity_help;
        this.webViewClient = new HelpWebViewClient();
        ((DefaultWebViewClient)this.webViewClient).hostActivity = new WeakReference<>(this);

        super.onCreate(savedInstanceState);

        TextView tx = findViewById(R.id.topTitle);
        tx.setText(R.string.text_manual);

        applyOrientationSetting( getResources().getConfiguration().orientation );
        SolitaireBaseActivity.setTopBackground(this, getResources().getConfiguration().orientation, 2131296382);
    }

    /**
     * ヘルプ画面用の WebViewClient
     */
    public static class HelpWebViewClient extends WebActivity.DefaultWebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            if( progressBar != null ) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so ads restart and the screen view is logged each time the screen
        // returns to the foreground.
        onStartAd();
        trackScreen("V2_Help");
   }

    /**
     * Signs in and loads the backup behind the progress view, then tells the callback: arg1 1 when
     * a backup was found, and the progress stays up until hideProgress; otherwise it is hidden
     * first.
     */
    public void runAfterLoad(final Handler.Callback callback) {
        progressView = findViewById(R.id.progress);
        setProgressVisible(true);
        startSignIn(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message m) {
                // When sign-in does not report 1 in arg1, its message is passed straight to the
                // caller and no download is attempted.
                if (m.arg1 != 1) {
                    hideProgress();
                    return callback.handleMessage(m);
                }
                downloadRestore(HelpActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        Message result = new Message();
                        // After downloadRestore finishes, the value of jsonLoaded becomes arg1 in
                        // a new message, so the caller sees 1 or 0 rather than the sign-in
                        // message.
                        result.arg1 = jsonLoaded ? 1 : 0;
                        if (!jsonLoaded) {
                            hideProgress();
                        }
                        callback.handleMessage(result);
                    }
                });
                return true;
            }
        });
    }

    public void hideProgress() {
        setProgressVisible(false);
    }

    /**
     * アカウントを削除する
     * 確認ダイアログで了承されたときに呼び出す。
     */
    static void deleteRankingAccount(final HelpActivity activity, WebView view) {
        // Uses the ranking user id stored in preferences. With none stored, the user only gets an
        // alert; otherwise the delete request goes out with an empty Firebase user id.
        final SharedPreferences prefs = MyHelpers.getPrefs();

        final String ranking_userId = prefs.getString("rankingUserId", null);
        if (ranking_userId == null) {
            MyHelpers.showAlert(null, "アカウントはありません。");
        } else {
            activity.sendRankingDelete(ranking_userId, "");
        }
    }

    /**
     * リモートへAPIリクエスト
     *
     * 指定したユーザーIDのアカウントの削除を要求する
     */
    final void sendRankingDelete(final String rankingUserId, final String firebaseUserId) {
        // The progress view is shown here and hidden by RankingDeleteResultListener on every
        // outcome.
        final View progress = findViewById(R.id.progress);
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }

        // The id "0" is what BackupDeleteRunnable passes. With it the listener neither shows
        // errors nor clears the stored account, and even a successful reply then takes the silent
        // error path.
        final boolean userInitiated = !rankingUserId.equals("0");

        HashMap<String, String> config = new HashMap<>();
        config.put("BASE_URL", "https://ranking-api.example/rest/wapi/");
        config.put("BASIC_AUTH_USER", "YOUR_BASIC_AUTH_USER");
        config.put("BASIC_AUTH_PASSWD", "YOUR_BASIC_AUTH_PASSWORD");

        AWapiRequestDownloader req = new AWapiRequestDownloader(config);
        HashMap<String, String> params = new HashMap<>();
        params.put("appli_id", "YOUR_APPLI_ID");
        // On tablets the app name gets an extra prefix word ahead of the base name.
        params.put("appli_name", (MyHelpers.isTablet() ? "テスト" + " " : "") +"ソリティアV and");
        params.put("user_id", rankingUserId);
        params.put("firebase_user_id", firebaseUserId);
        params.put("access_key", "YOUR_ACCESS_KEY");

        // The result is handled in RankingDeleteResultListener on MyHelpers.handler.
        req.requestMap("ranking/@requestdelete/", params, "", new RankingDeleteResultListener(this, progress, userInitiated));
    }

    /**
     * Runs when the first confirmation is accepted and asks a second time. Only after that second
     * acceptance does deleteRankingAccount run.
     */
    static class AccountDeleteConfirmRunnable implements Runnable {
        final HelpActivity activity;
        final WebView view;

        AccountDeleteConfirmRunnable(HelpActivity activity, WebView view) {
            this.activity = activity;
            this.view = view;
        }

        @Override
        public void run() {
            MyHelpers.showConfirmDialog(null, "本当にアカウントを削除しますか？", new Runnable() {
                @Override
                public void run() {
                    HelpActivity.deleteRankingAccount(AccountDeleteConfirmRunnable.this.activity, AccountDeleteConfirmRunnable.this.view);
                }
            });
        }
    }

    /**
     * Both callbacks post their work to MyHelpers.handler before touching views or showing alerts.
     */
    static class RankingDeleteResultListener implements AWapiOnRequestResultListener<HashMap<String, String>> {
        final HelpActivity activity;
        final View progressView;
        final boolean showErrors;

        RankingDeleteResultListener(HelpActivity activity, View progressView, boolean showErrors) {
            this.activity = activity;
            this.progressView = progressView;
            this.showErrors = showErrors;
        }

        @Override
        public void onError(int error, int result) {
            // リクエストに失敗
            MyHelpers.handler.post(new Runnable() {
                @Override
                public void run() {
                    showRequestError(RankingDeleteResultListener.this, "network error");
                }
            });
        }

        @Override
        public void onResponse(final int status, final HashMap<String, String> response) {
            // レスポンスを受信
            MyHelpers.handler.post(new Runnable() {
                @Override
                public void run() {
                    if( progressView != null ) {
                        progressView.setVisibility(View.GONE);
                    }

                    String msg = String.format(Locale.US, "st=%d,res=%s", status, response.toString());
                    String ret = response.get( "ret" );
                    // A missing "ret", or any value other than 0, is a server error.
                    if( ret == null || Integer.valueOf(ret) != 0 ) {
                        showRequestError(RankingDeleteResultListener.this, "server error");
                        return;
                    }
                    String receiptNo = response.get("requestNo");
                    // Example: ret "0" with requestNo "123" and showErrors true clears both
                    // ranking keys and shows receipt number 123. An empty requestNo, or showErrors
                    // false, goes to showRequestError.
                    if( receiptNo != null && receiptNo.length() > 0 && showErrors ) {
                        // 現在のアカウントを削除したときだけ
                        SharedPreferences.Editor editor = MyHelpers.getPrefs().edit();
                        editor.remove("rankingUserId");
                        editor.remove("rankingAgreement");
                        editor.commit();

                        MyHelpers.showAlert(null, "アカウント削除要求を受け付けました。受付番号は " + receiptNo + " です。");
                    } else {
                        showRequestError(RankingDeleteResultListener.this, "server error");
                    }

                }
            });
        }

        /**
         * Always hides the progress view, but shows an alert only when showErrors is set; for the
         * "0" id the failure stays silent.
         */
        static void showRequestError(RankingDeleteResultListener listener, String error) {
            if(  listener.progressView != null ) {
                listener.progressView.setVisibility(View.GONE);
            }
            if( listener.showErrors) {
                MyHelpers.showAlert(null, "エラーが発生しました。\n"+error);
            }
        }
    }

    /**
     * Runs after the backup deletion is confirmed. It signs in first; if sign-in does not report
     * 1, an alert is shown and nothing is deleted.
     */
    static class BackupDeleteRunnable implements Runnable {
        final HelpActivity activity;
        final WebView view;

        BackupDeleteRunnable(HelpActivity activity, WebView view) {
            this.activity = activity;
            this.view = view;
        }

        @Override
        public void run() {
            this.activity.startSignIn(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        if( msg.arg1 != 1 ) {
                            MyHelpers.showAlert(null, "バックアップを削除できませんでした。");
                            return true;
                        }

                        HelpActivity.restoreFromGoogle(BackupDeleteRunnable.this.activity, new MyHelpers.RunnableArgs() {
                            @Override
                            public void onResult(boolean result, HashMap map) {
                                // The delete result only decides which alert is shown; the steps
                                // after it run either way.
                                if( !result ) {
                                    MyHelpers.showAlert(null, "バックアップを削除できませんでした。");
                                } else {
                                    MyHelpers.showAlert(null, "バックアップを削除しました。");
                                }
                                // 続けてアカウントの削除を要求する
                                activity.sendRankingDelete("0", FirebaseAuth.getInstance().f().l0());
                                activity.signOut();
                            }
                        });
                        return true;
                    }
                });
        }
    }

    /**
     * Turns a failed Storage delete into callback.onResult(false, null).
     */
    static class BackupDeleteFailureListener implements OnFailureListener {
        final HelpActivity activity;
        final MyHelpers.RunnableArgs callback;

        BackupDeleteFailureListener(HelpActivity activity, MyHelpers.RunnableArgs callback) {
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void onFailure(@NonNull Exception e) {
            callback.onResult(false, null);
        }
    }

    /**
     * Turns a successful Storage delete into callback.onResult(true, null).
     */
    static class BackupDeleteSuccessListener implements OnSuccessListener<Void> {
        final HelpActivity activity;
        final MyHelpers.RunnableArgs callback;

        BackupDeleteSuccessListener(HelpActivity activity, MyHelpers.RunnableArgs callback) {
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void onSuccess(Void unused) {
            callback.onResult(true, null);
        }
    }

}
