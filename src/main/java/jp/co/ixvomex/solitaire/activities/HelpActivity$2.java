package jp.co.ixvomex.solitaire.activities;

import android.webkit.WebView;

import jp.co.ixvomex.solitaire.util.MyHelpers;

class HelpActivity$2 implements Runnable {
    final HelpActivity activity;
    final WebView view;

    HelpActivity$2(HelpActivity activity, WebView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        // Runs after the first confirmation. deleteRankingAccount is reached only if this second
        // confirmation is also accepted.
        MyHelpers.showConfirmDialog(null, "本当にアカウントを削除しますか？", new Runnable() {
            @Override
            public void run() {
                HelpActivity.deleteRankingAccount(HelpActivity$2.this.activity, HelpActivity$2.this.view);
            }
        });
    }
}
