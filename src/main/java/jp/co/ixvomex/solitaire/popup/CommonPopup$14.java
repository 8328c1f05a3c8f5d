package jp.co.ixvomex.solitaire.popup;

import android.view.animation.Animation;

/**
 * Runs the callback when the animation ends. A null callback is allowed and skipped.
 */
class CommonPopup$14 implements Animation.AnimationListener {
	final Runnable callback;

	CommonPopup$14(Runnable runnable) {
		this.callback = runnable;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		Runnable runnable = this.callback;
		if (runnable != null) {
			runnable.run();
		}
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
