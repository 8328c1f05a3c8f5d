/*
 * Adds double the stored amount, labelled with the stored text plus "*2". It then closes the popup
 * container and delivers the click through the close callback.
 */
package jp.co.ixvomex.solitaire.popup;

import android.view.View;
import android.view.ViewGroup;

import jp.co.ixvomex.solitaire.common.GameUser;

public final class DoubleRewardRunnable implements Runnable {
    public final int amount;
    public final String text;
    public final ViewGroup container;
    public final View.OnClickListener listener;
    public final View view;

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.amount;
        String str = this.text;
        ViewGroup viewGroup = this.container;
        View.OnClickListener onClickListener = this.listener;
        View view = this.view;
        GameUser.getInstance().addCoins(i * 2, str + "*2");
        // The click is passed to closePopup as its callback, not called here, so the listener runs
        // only when closePopup invokes it. For example, amount 30 with label "win" adds 60 coins
        // under "win*2".
        CommonPopup.closePopup(viewGroup, () -> onClickListener.onClick(view));
    }

    public DoubleRewardRunnable(int i, String str, ViewGroup viewGroup, View.OnClickListener onClickListener, View view) {
        this.amount = i;
        this.text = str;
        this.container = viewGroup;
        this.listener = onClickListener;
        this.view = view;
    }
}
