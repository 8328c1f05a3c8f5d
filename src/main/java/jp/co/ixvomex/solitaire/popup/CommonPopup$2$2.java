package jp.co.ixvomex.solitaire.popup;

import android.view.View;
import android.view.ViewGroup;

class CommonPopup$2$2 implements Runnable {
	final ViewGroup container;
	final int amount;
	final String text;
	final View.OnClickListener listener;
	final View view;

	CommonPopup$2$2(CommonPopup$2 _this, ViewGroup viewGroup, int i, String str, View.OnClickListener onClickListener, View view) {
		this.container = viewGroup;
		this.amount = i;
		this.text = str;
		this.listener = onClickListener;
		this.view = view;
	}

	@Override // java.lang.Runnable
	public void run() {
		ViewGroup viewGroup = this.container;
		int i = this.amount;
		String str = this.text;
		View.OnClickListener onClickListener = this.listener;
		View view = this.view;
		CommonPopup.showCoinPopup(viewGroup, i * 2, 1000L, new DoubleRewardRunnable(i, str, viewGroup, onClickListener, view));
	}
}
