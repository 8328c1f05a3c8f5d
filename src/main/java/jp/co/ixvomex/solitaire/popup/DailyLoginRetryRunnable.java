/*
 * The completion step after the stamp animation started by DailyLoginPromptRunnable. It clears the
 * login item, forwards the click, and grants the stored amount and label for the item. It differs
 * from DailyLoginClaimRunnable only in taking the amount and label from its fields instead of 0
 * and "".
 */
package jp.co.ixvomex.solitaire.popup;

import android.view.View;

import jp.co.ixvomex.solitaire.util.MyListItem;

public final class DailyLoginRetryRunnable implements Runnable {
	public final DailyLoginConfirmListener owner;
	public final View.OnClickListener listener;
	public final View view;
	public final MyListItem item;
	public final int amount;
	public final String text;
	public final Runnable action;

	public DailyLoginRetryRunnable(DailyLoginConfirmListener owner, View.OnClickListener onClickListener, View view, MyListItem myListItem, int i, String str, Runnable runnable) {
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
		View.OnClickListener onClickListener = this.listener;
		View view = this.view;
		MyListItem myListItem = this.item;
		int i = this.amount;
		String str = this.text;
		Runnable runnable = this.action;
		// The item is cleared and the click delivered before the grant, in the same order as
		// DailyLoginClaimRunnable.
		owner.login.updateItem(null);
		onClickListener.onClick(view);
		owner.login.grantReward(myListItem, i, str, runnable);
	}
}
