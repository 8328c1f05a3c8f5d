/*
 * Adds the stored amount under its label, then closes the popup container and delivers the click
 * through closePopup's callback. It is the same as DoubleRewardRunnable without the doubling and
 * without the "*2" suffix.
 */
package jp.co.ixvomex.solitaire.popup;

import android.view.View;
import android.view.ViewGroup;

import jp.co.ixvomex.solitaire.common.GameUser;

public final class RewardClickRunnable implements Runnable {
	/**
	 * Used in run as the number of coins added.
	 */
	public final int index;
	public final String text;
	public final ViewGroup container;
	public final View.OnClickListener listener;
	public final View view;

	@Override // java.lang.Runnable
	public final void run() {
		int i = this.index;
		String str = this.text;
		ViewGroup viewGroup = this.container;
		View.OnClickListener onClickListener = this.listener;
		View view = this.view;
		GameUser.getInstance().addCoins(i, str);
		// The listener runs only when closePopup invokes this callback, after the coins have
		// already been added.
		CommonPopup.closePopup(viewGroup, () -> onClickListener.onClick(view));
	}

	public RewardClickRunnable(int i, String str, ViewGroup viewGroup, View.OnClickListener onClickListener, View view) {
		this.index = i;
		this.text = str;
		this.container = viewGroup;
		this.listener = onClickListener;
		this.view = view;
	}
}
