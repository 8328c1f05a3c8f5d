package jp.co.ixvomex.solitaire.activities;

import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.google.firebase.auth.FirebaseAuth;

import java.util.HashMap;

import jp.co.ixvomex.solitaire.util.MyHelpers;

class HelpActivity$4 implements Runnable {
    final HelpActivity activity;
    final WebView view;

    HelpActivity$4(HelpActivity activity, WebView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        // A Google connection is needed first. An arg1 other than 1 means the connection failed,
        // and nothing is deleted.
        this.activity.startSignIn(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if( msg.arg1 != 1 ) {
                        MyHelpers.showAlert(null, "バックアップを削除できませんでした。");
                        return true;
                    }

                    HelpActivity.restoreFromGoogle(HelpActivity$4.this.activity, new MyHelpers.RunnableArgs() {
                        @Override
                        public void onResult(boolean result, HashMap map) {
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
