/*
 * A deferred reward that adds a fixed 1000 coins under the stored label and refreshes the coin
 * views across the activity's whole window. It then forwards the click and runs the follow-up
 * action.
 */
package jp.co.ixvomex.solitaire.popup;

import android.view.View;
import android.view.ViewGroup;

import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public final class ConfirmClickRunnable implements Runnable {
    public final String text;
    public final View.OnClickListener listener;
    public final View view;
    public final Runnable action;

    @Override // java.lang.Runnable
    public final void run() {
        String str = this.text;
        View.OnClickListener onClickListener = this.listener;
        View view = this.view;
        Runnable runnable = this.action;
        // The amount is always 1000 here; no amount is stored or passed in.
        GameUser.getInstance().addCoins(1000, str);
        // The refresh comes before the click, so the coin views already show the new total when
        // the listener runs.
        CommonPopup.refreshCoinViews((ViewGroup) MyHelpers.currentActivity.getWindow().getDecorView(), true);
        onClickListener.onClick(view);
        // action is run without a null check, so callers must supply one.
        runnable.run();
    }

    public ConfirmClickRunnable(final String str, final View.OnClickListener onClickListener, final View view, final Runnable runnable) {
        this.text = str;
        this.listener = onClickListener;
        this.view = view;
        this.action = runnable;
    }
}
