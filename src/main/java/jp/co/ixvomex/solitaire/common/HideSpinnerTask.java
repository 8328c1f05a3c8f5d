/*
 * Behaves the same as HideSpinnerRunnable: a single shared instance hides
 * MyHelpers.currentActivity's pb_spinner view, and the null check covers layouts without it.
 */
package jp.co.ixvomex.solitaire.common;

import android.view.View;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public final class HideSpinnerTask implements Runnable {
    public static final HideSpinnerTask instance = new HideSpinnerTask();

    @Override
    public final void run() {
        final View sv = MyHelpers.currentActivity.findViewById(R.id.pb_spinner);
        if (sv != null) sv.setVisibility(View.GONE);
    }

    private HideSpinnerTask() {
    }
}
