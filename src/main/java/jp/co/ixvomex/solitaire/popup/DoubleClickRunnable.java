/*
 * Adds twice the stored amount to the user's coins, then forwards the click and runs the follow-up
 * action.
 */
package jp.co.ixvomex.solitaire.popup;

import android.view.View;

import jp.co.ixvomex.solitaire.common.GameUser;

public final class DoubleClickRunnable implements Runnable {
    public final int amount;
    public final View.OnClickListener listener;
    public final View view;
    public final Runnable action;

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.amount;
        View.OnClickListener onClickListener = this.listener;
        View view = this.view;
        Runnable runnable = this.action;
        // The label records the base amount, so an amount of 50 adds 100 coins under the label
        // "50*2".
        GameUser.getInstance().addCoins(i * 2, i + "*2");
        onClickListener.onClick(view);
        // action is run without a null check, so it must be supplied.
        runnable.run();
    }

    public DoubleClickRunnable(int i, View.OnClickListener onClickListener, View view, Runnable runnable) {
        this.amount = i;
        this.listener = onClickListener;
        this.view = view;
        this.action = runnable;
    }
}
