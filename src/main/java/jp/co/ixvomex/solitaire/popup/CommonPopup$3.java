package jp.co.ixvomex.solitaire.popup;

import android.view.ViewGroup;
import android.view.animation.Animation;

class CommonPopup$3 implements Animation.AnimationListener {
	final ViewGroup container;

	CommonPopup$3(ViewGroup viewGroup) {
		this.container = viewGroup;
	}

	public void onAnimationStart(Animation animation) {
	}

	/**
	 * The container stays attached until its animation finishes, then the popup is removed.
	 */
	public void onAnimationEnd(Animation animation) {
		CommonPopup.removePopup(this.container);
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
