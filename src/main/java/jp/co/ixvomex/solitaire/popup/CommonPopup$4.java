package jp.co.ixvomex.solitaire.popup;

import android.view.animation.Animation;

class CommonPopup$4 implements Animation.AnimationListener {
	final Runnable callback;

	@Override // android.view.animation.Animation.AnimationListener
	public void onAnimationRepeat(Animation animation) {
	}

	@Override // android.view.animation.Animation.AnimationListener
	public void onAnimationStart(Animation animation) {
	}

	CommonPopup$4(Runnable runnable) {
		this.callback = runnable;
	}

	@Override // android.view.animation.Animation.AnimationListener
	public void onAnimationEnd(Animation animation) {
		this.callback.run();
	}
}
