/*
 * Forwards the click, adds the stored amount under its label through addCoinsAndCheckRank with the
 * follow-up action, and then refreshes every coin view in the activity's window. Apart from that
 * final refresh, it is the same as ClickRecordRunnable.
 */
package jp.co.ixvomex.solitaire.popup;

import android.view.View;
import android.view.ViewGroup;

import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public final class PurchaseClickRunnable implements Runnable {
	public final View.OnClickListener listener;
	public final View view;
	public final int amount;
	public final String text;
	public final Runnable action;

	@Override // java.lang.Runnable
	public final void run() {
		View.OnClickListener onClickListener = this.listener;
		View view = this.view;
		int i = this.amount;
		String str = this.text;
		Runnable runnable = this.action;
		onClickListener.onClick(view);
		GameUser.getInstance().addCoinsAndCheckRank(i, str, null, runnable);
		// The refresh happens only after addCoinsAndCheckRank returns, so the views pick up
		// whatever total it has set by then.
		CommonPopup.refreshCoinViews((ViewGroup) MyHelpers.currentActivity.getWindow().getDecorView(), true);
	}

	public PurchaseClickRunnable(View.OnClickListener onClickListener, View view, int i, String str, Runnable runnable) {
		this.listener = onClickListener;
		this.view = view;
		this.amount = i;
		this.text = str;
		this.action = runnable;
	}
}
