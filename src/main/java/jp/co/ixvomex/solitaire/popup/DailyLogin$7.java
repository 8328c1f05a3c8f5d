package jp.co.ixvomex.solitaire.popup;

import android.view.View;

import java.util.HashMap;

import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Download result wrapper: on the UI thread it hides the progress view, then forwards only the
 * success flag.
 */
class DailyLogin$7 implements MyHelpers.RunnableArgs {

    final View view;

    final MyHelpers.RunnableArgs args;

    DailyLogin$7(DailyLogin paramDailyLogin, View view, MyHelpers.RunnableArgs args) {
        this.view = view;
        this.args = args;
    }

    public void onResult(final boolean success, HashMap hashMap) {
        MyHelpers.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                view.setVisibility(8);
                args.onResult(success, null);
            }
        });
    }

}
