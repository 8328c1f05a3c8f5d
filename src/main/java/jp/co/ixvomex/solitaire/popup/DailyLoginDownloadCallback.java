/*
 * Hides the progress view and then passes the download result to the wrapped callback, both inside
 * a single Runnable posted to the UI thread; the wrapped callback always receives a null map.
 */
package jp.co.ixvomex.solitaire.popup;

import android.view.View;

import java.util.HashMap;

import jp.co.ixvomex.solitaire.util.MyHelpers;

class DailyLoginDownloadCallback implements MyHelpers.RunnableArgs {

    final View progressView;

    final MyHelpers.RunnableArgs callback;

    DailyLoginDownloadCallback(DailyLogin login, View progressView, MyHelpers.RunnableArgs callback) {
        this.progressView = progressView;
        this.callback = callback;
    }

    /**
     * The progress view is hidden before the wrapped callback sees success, so whatever it shows
     * next is not covered.
     */
    public void onResult(final boolean success, HashMap hashMap) {
        MyHelpers.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                progressView.setVisibility(8);
                callback.onResult(success, null);
            }
        });
    }

}
