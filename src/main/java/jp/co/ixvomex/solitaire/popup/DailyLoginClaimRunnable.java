/*
 * Runs at the end of the stamp animation on the success path of DailyLoginCallback. It clears the
 * login item, forwards the click, and then grants the reward for the stored item with amount 0 and
 * an empty label, passing the follow-up on.
 */
package jp.co.ixvomex.solitaire.popup;

import android.view.View;

import jp.co.ixvomex.solitaire.util.MyListItem;

public final class DailyLoginClaimRunnable implements Runnable {
	public final DailyLoginConfirmListener owner;
	public final View.OnClickListener listener;
	public final View view;
	public final MyListItem item;
	public final Runnable action;

	@Override // java.lang.Runnable
	public final void run() {
		DailyLoginConfirmListener owner = this.owner;
		View.OnClickListener onClickListener = this.listener;
		View view = this.view;
		MyListItem myListItem = this.item;
		Runnable runnable = this.action;
		// Passes null, whereas the failure path in DailyLoginCallback passes the item itself.
		owner.login.updateItem(null);
		onClickListener.onClick(view);
		owner.login.grantReward(myListItem, 0, "", runnable);
	}

	public DailyLoginClaimRunnable(DailyLoginConfirmListener owner, View.OnClickListener onClickListener, View view, MyListItem myListItem, Runnable runnable) {
		this.owner = owner;
		this.listener = onClickListener;
		this.view = view;
		this.item = myListItem;
		this.action = runnable;
	}
}
