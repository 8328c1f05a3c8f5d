/*
 * When run, posts a ResetUserDialogRunnable for the same user onto MyHelpers.currentActivity's UI
 * thread. The activity is read at run time, not at construction.
 */
package jp.co.ixvomex.solitaire.common;

import android.app.Activity;

import jp.co.ixvomex.solitaire.util.MyHelpers;

public final class PostResetRunnable implements Runnable {
    public final GameUser user;

    @Override
    public final void run() {
        final Activity top = MyHelpers.currentActivity;
        GameUser user = this.user;
        top.runOnUiThread(new ResetUserDialogRunnable(user));
    }

    public PostResetRunnable(GameUser user) {
        this.user = user;
    }
}
