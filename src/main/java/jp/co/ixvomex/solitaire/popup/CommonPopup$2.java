package jp.co.ixvomex.solitaire.popup;

import android.view.View;
import android.view.ViewGroup;

import jp.co.ixvomex.solitaire.ad.RewardVideoManager;
import jp.co.ixvomex.solitaire.common.AppBean;

/**
 * Double button of a reward popup: after a reward video, twice the amount is shown and added
 * (labelled text + "*2"), the container closes and the listener gets the click.
 */
class CommonPopup$2 implements View.OnClickListener {
	final ViewGroup container;
	final int amount;
	final String text;
	final View.OnClickListener listener;

	CommonPopup$2(ViewGroup viewGroup, int i, String str, View.OnClickListener onClickListener) {
		this.container = viewGroup;
		this.amount = i;
		this.text = str;
		this.listener = onClickListener;
	}

	@Override
	public void onClick(View view) {
		AppBean.playSoundEffect("se_ok_s");
		RewardVideoManager.getInstance().load(new DelayedDoubleRewardRunnable(this, this.container, this.amount, this.text, this.listener, view), this.container, null, false);
	}
}
