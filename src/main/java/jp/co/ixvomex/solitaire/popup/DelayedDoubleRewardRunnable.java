/*
 * Posts a ShowDoubleRewardRunnable, built from the stored fields, to MyHelpers' handler after a
 * delay that depends on the Android version. Unlike DelayedClickRunnable, it carries no follow-up
 * action.
 */
package jp.co.ixvomex.solitaire.popup;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import jp.co.ixvomex.solitaire.util.MyHelpers;

public final class DelayedDoubleRewardRunnable implements Runnable {
	public final CommonPopup.DoubleRewardClickListener owner;
	public final ViewGroup container;
	public final int amount;
	public final String text;
	public final View.OnClickListener listener;
	public final View view;

	@Override // java.lang.Runnable
	public final void run() {
		CommonPopup.DoubleRewardClickListener owner = this.owner;
		ViewGroup viewGroup = this.container;
		int i = this.amount;
		String str = this.text;
		View.OnClickListener onClickListener = this.listener;
		View view = this.view;
		// Android API levels below 26 wait 500 ms, and 26 or higher wait 300 ms. For example, on
		// API 25 the reward runnable runs half a second after this one.
		MyHelpers.handler.postDelayed(new CommonPopup.DoubleRewardClickListener.ShowDoubleRewardRunnable(owner, viewGroup, i, str, onClickListener, view), Build.VERSION.SDK_INT < 26 ? 500 : 300);
	}

	public DelayedDoubleRewardRunnable(CommonPopup.DoubleRewardClickListener owner, ViewGroup viewGroup, int i, String str, View.OnClickListener onClickListener, View view) {
		this.owner = owner;
		this.container = viewGroup;
		this.amount = i;
		this.text = str;
		this.listener = onClickListener;
		this.view = view;
	}
}
