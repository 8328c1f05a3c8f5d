/*
 * A deferral step that posts a ShowDoubleCoinRunnable, built from its own fields, to MyHelpers'
 * handler with a 100 ms delay. run itself returns at once, and the posted work runs when the
 * handler's looper reaches it.
 */
package jp.co.ixvomex.solitaire.popup;

import android.view.View;
import android.view.ViewGroup;

import jp.co.ixvomex.solitaire.util.MyHelpers;

public final class DelayedClickRunnable implements Runnable {
	public final CommonPopup.DoubleCoinClickListener owner;
	public final ViewGroup container;
	public final int amount;
	public final View.OnClickListener listener;
	public final View view;
	public final Runnable action;

	@Override // java.lang.Runnable
	public final void run() {
		CommonPopup.DoubleCoinClickListener owner = this.owner;
		ViewGroup viewGroup = this.container;
		int i = this.amount;
		View.OnClickListener onClickListener = this.listener;
		View view = this.view;
		Runnable runnable = this.action;
		// Every field is passed unchanged, including the follow-up action that the delayed
		// runnable receives.
		MyHelpers.handler.postDelayed(new CommonPopup.DoubleCoinClickListener.ShowDoubleCoinRunnable(owner, viewGroup, i, onClickListener, view, runnable), (long) 100);
	}

	public DelayedClickRunnable(CommonPopup.DoubleCoinClickListener owner, ViewGroup viewGroup, int i, View.OnClickListener onClickListener, View view, Runnable runnable) {
		this.owner = owner;
		this.container = viewGroup;
		this.amount = i;
		this.listener = onClickListener;
		this.view = view;
		this.action = runnable;
	}
}
