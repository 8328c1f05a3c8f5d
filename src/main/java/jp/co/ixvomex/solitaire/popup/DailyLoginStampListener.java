/*
 * Waits 500 ms after the daily login stamp animation ends, then clears the login's stamp view and
 * current cell and runs the completion callback.
 */
package jp.co.ixvomex.solitaire.popup;

import android.view.animation.Animation;

import jp.co.ixvomex.solitaire.util.MyHelpers;

class DailyLoginStampListener implements Animation.AnimationListener {

    final DailyLogin dailyLogin;

    final Runnable onDone;

    DailyLoginStampListener(DailyLogin dailyLogin, Runnable onDone) {
        this.dailyLogin = dailyLogin;
        this.onDone = onDone;
    }

    public void onAnimationEnd(Animation animation) {
        // Nothing is cleared when the animation ends; the clearing and onDone are posted to run
        // 500 ms later.
        MyHelpers.handler.postDelayed(new ReleaseCellRunnable(this), 500L);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

    static class ReleaseCellRunnable implements Runnable {

        final DailyLoginStampListener listener;

        ReleaseCellRunnable(DailyLoginStampListener listener) {
            this.listener = listener;
        }

        public void run() {
            DailyLogin login = listener.dailyLogin;
            // Both references are cleared before onDone runs, so the callback already sees no
            // stamp view and no current cell.
            login.stampView = null;
            login.currentCell = null;
            listener.onDone.run();
        }
    }
}
