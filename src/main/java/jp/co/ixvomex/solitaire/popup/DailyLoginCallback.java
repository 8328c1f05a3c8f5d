/*
 * Handles the result of a daily-login request. On failure it shows an "unavailable" alert and
 * resets the list item. On success it starts the stamp animation, which grants the reward later
 * through DailyLoginClaimRunnable. The owner's login object does the item update, the stamping and
 * the granting.
 */
package jp.co.ixvomex.solitaire.popup;

import android.view.View;

import java.util.HashMap;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;

public final class DailyLoginCallback implements MyHelpers.RunnableArgs {
    public final DailyLoginConfirmListener owner;
    public final Runnable action;
    public final MyListItem item;
    public final View.OnClickListener listener;
    public final View view;

    @Override
    public final void onResult(boolean z, HashMap hashMap) {
        DailyLoginConfirmListener owner = this.owner;
        Runnable runnable = this.action;
        MyListItem myListItem = this.item;
        View.OnClickListener onClickListener = this.listener;
        View view = this.view;
        // The failure path plays a sound and shows an alert whose callback is the follow-up
        // action. It then updates the item with itself and forwards the click, all without
        // granting anything.
        if (!z) {
            AppBean.playSoundEffect("se_ok_s");
            MyHelpers.showAlertWithCallback(MyHelpers.currentActivity.getString(R.string.videoCannotAvailableTitle), MyHelpers.currentActivity.getString(R.string.videoCannotAvailableMessage), runnable);
            owner.login.updateItem(myListItem);
            onClickListener.onClick(view);
            return;
        }
        // When z is true, the claim waits for the stamp animation instead of being granted here.
        owner.login.animateStamp(new DailyLoginClaimRunnable(owner, onClickListener, view, myListItem, runnable));
    }

    public DailyLoginCallback(DailyLoginConfirmListener owner, Runnable runnable, MyListItem myListItem, View.OnClickListener onClickListener, View view) {
        this.owner = owner;
        this.action = runnable;
        this.item = myListItem;
        this.listener = onClickListener;
        this.view = view;
    }
}
