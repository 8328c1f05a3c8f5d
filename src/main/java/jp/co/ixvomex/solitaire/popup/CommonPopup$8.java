package jp.co.ixvomex.solitaire.popup;

import android.view.View;
import android.view.ViewGroup;

import jp.co.ixvomex.solitaire.ad.RewardVideoManager;
import jp.co.ixvomex.solitaire.common.AppBean;

/**
 * Double button of a coin popup: after a reward video, twice the amount is shown and added, then
 * the listener gets the click and the action runs.
 */
class CommonPopup$8 implements View.OnClickListener {
	final ViewGroup container;
	final int amount;
	final View.OnClickListener listener;
	final Runnable action;

	CommonPopup$8(ViewGroup viewGroup, int i, View.OnClickListener onClickListener, Runnable runnable) {
		this.container = viewGroup;
		this.amount = i;
		this.listener = onClickListener;
		this.action = runnable;
	}

	@Override
	public void onClick(View view) {
		AppBean.playSoundEffect("se_ok_s");
		RewardVideoManager.getInstance().load(new DelayedClickRunnable(this, this.container, this.amount, this.listener, view, this.action), this.container, null, false);
	}
}
