package jp.co.ixvomex.solitaire.popup;

import android.view.View;
import android.view.ViewGroup;

class CommonPopup$8$1 implements Runnable {
	final ViewGroup container;
	final int amount;
	final View.OnClickListener listener;
	final View view;
	final Runnable action;

	CommonPopup$8$1(CommonPopup$8 _this, ViewGroup viewGroup, int i, View.OnClickListener onClickListener, View view, Runnable runnable) {
		this.container = viewGroup;
		this.amount = i;
		this.listener = onClickListener;
		this.view = view;
		this.action = runnable;
	}

	@Override // java.lang.Runnable
	public void run() {
		ViewGroup viewGroup = this.container;
		int i = this.amount;
		View.OnClickListener onClickListener = this.listener;
		View view = this.view;
		Runnable runnable = this.action;
		// Shows twice the amount. DoubleClickRunnable gets the plain amount and doubles it when
		// adding coins, e.g. 30 shows 60 and adds 60.
		CommonPopup.showCoinPopup(viewGroup, i * 2, 1000L, new DoubleClickRunnable(i, onClickListener, view, runnable));
	}
}
