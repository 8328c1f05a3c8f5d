package jp.co.ixvomex.solitaire.popup;

import android.view.animation.Animation;

import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * After the stamp animation, waits 500 ms before continuing, so the settled stamp stays on screen
 * briefly.
 */
class DailyLogin$8 implements Animation.AnimationListener {

    final DailyLogin dailyLogin;

    final Runnable onDone;

    DailyLogin$8(DailyLogin paramDailyLogin, Runnable paramRunnable) {
        this.dailyLogin = paramDailyLogin;
        this.onDone = paramRunnable;
    }

    public void onAnimationEnd(Animation paramAnimation) {
        MyHelpers.handler.postDelayed(new DailyLogin$8$1(this), 500L);
    }

    public void onAnimationRepeat(Animation paramAnimation) {
    }

    public void onAnimationStart(Animation paramAnimation) {
    }
}
