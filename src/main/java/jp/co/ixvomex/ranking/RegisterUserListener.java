/*
 * Receives the reply to the account-creation request made from the welcome page. Every reply hides
 * the activity's progress bar through a posted task; a ret of 0 with a non-empty userId stores the
 * id on the activity and in preferences, requests a backup and posts a load of the welcome page
 * under that id. Any other reply, or a request error, shows the WebView error page by calling the
 * client's onReceivedError.
 */
package jp.co.ixvomex.ranking;

import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Locale;

import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.solitaire.manager.MyBackupAgent;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class RegisterUserListener implements AWapiOnRequestResultListener<HashMap<String, String>> {

    /**
     * Strong reference, held until the request finishes.
     */
    final LeaderBoardActivity activity;

    RegisterUserListener(LeaderBoardActivity activity) {
        this.activity = activity;
    }

    /**
     * Reuses the client's error handling; only the WebView argument is used there, the code and
     * strings are not read.
     */
    private void showLoadError() {
        if (this.activity.webViewClient == null) return;
        this.activity.webViewClient.onReceivedError(
                (WebView) this.activity.findViewById(R.id.leader_board_web),
                400, null, null);
    }

    @Override
    public void onError(int status, int errorCode) {
        showLoadError();
    }

    @Override
    public void onResponse(int status, HashMap<String, String> ret) {
        // Posted to MyHelpers.handler so the view change runs there rather than on the listener's
        // thread.
        MyHelpers.handler.post(new Runnable() {
            @Override
            public void run() {
                if (RegisterUserListener.this.activity.webViewClient == null
                        || RegisterUserListener.this.activity.webViewClient.progressBar == null) return;
                RegisterUserListener.this.activity.webViewClient.progressBar.setVisibility(View.GONE);
            }
        });

        String.format(Locale.US, "st=%d,res=%s",
                status, ret.toString());

        String retStr = ret.get("ret");
        // A missing ret, a non-zero ret or an empty userId all fall through to the error page.
        if (retStr != null && Integer.valueOf(retStr) == 0) {
            this.activity.userId = ret.get("userId");
            if (this.activity.userId != null && this.activity.userId.length() > 0) {
                SharedPreferences prefs = MyHelpers.getPrefs();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("rankingUserId", this.activity.userId);
                editor.commit();
                MyBackupAgent.requestBackup();
                MyHelpers.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String url = String.format(
                                "https://scores.example/ranking/%s/%s/%s/%s/welcome/?kiyaku=1",
                                RegisterUserListener.this.activity.language,
                                RegisterUserListener.this.activity.userId,
                                "4",
                                RegisterUserListener.this.activity.leaderBoardId);
                        RegisterUserListener.this.activity.loadPage(url);
                    }
                });
                return;
            }
        }
        showLoadError();
    }
}
