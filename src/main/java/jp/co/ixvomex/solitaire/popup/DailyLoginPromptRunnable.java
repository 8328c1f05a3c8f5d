/*
 * Starts a daily-login reward that carries its own amount and label. Its run does no granting; it
 * only starts the stamp animation and hands every field to a DailyLoginRetryRunnable.
 */
package jp.co.ixvomex.solitaire.popup;

import android.view.View;

import jp.co.ixvomex.solitaire.util.MyListItem;

public final class DailyLoginPromptRunnable implements Runnable {
	public final DailyLoginConfirmListener owner;
	public final View.OnClickListener listener;
	public final View view;
	public final MyListItem item;
	public final int amount;
	public final String text;
	public final Runnable action;

	/**
	 * All seven values go unchanged into the DailyLoginRetryRunnable, so the amount and label
	 * given here are the ones granted later.
	 */
	public DailyLoginPromptRunnable(DailyLoginConfirmListener owner, View.OnClickListener onClickListener, View view, MyListItem myListItem, int i, String str, Runnable runnable) {
		this.owner = owner;
		this.listener = onClickListener;
		this.view = view;
		this.item = myListItem;
		this.amount = i;
		this.text = str;
		this.action = runnable;
	}

	@Override // java.lang.Runnable
	public final void run() {
		DailyLoginConfirmListener owner = this.owner;
		// Does no work itself. It runs a DailyLoginRetryRunnable with the same fields after the
		// stamp animation.
		owner.login.animateStamp(new DailyLoginRetryRunnable(owner, this.listener, this.view, this.item, this.amount, this.text, this.action));
	}
}
