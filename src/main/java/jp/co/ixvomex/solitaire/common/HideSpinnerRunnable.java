/*
 * One shared, stateless task hides the pb_spinner view of MyHelpers.currentActivity, and does
 * nothing if that activity has no such view. Since it changes a view, it must run on the UI
 * thread.
 */
package jp.co.ixvomex.solitaire.common;

import android.view.View;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public final class HideSpinnerRunnable implements Runnable {
    public static final HideSpinnerRunnable instance = new HideSpinnerRunnable();

    @Override
    public final void run() {
        final View sv = MyHelpers.currentActivity.findViewById(R.id.pb_spinner);
        if (sv != null) sv.setVisibility(View.GONE);
    }

    private HideSpinnerRunnable() {
    }
}
