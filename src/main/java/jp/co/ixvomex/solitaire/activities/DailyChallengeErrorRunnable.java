/*
 * Singleton task that runs against the daily-challenge screen's static instance. If that screen
 * still exists, it hides the progress view and shows a short toast with the loading-error text;
 * otherwise it does nothing.
 */
package jp.co.ixvomex.solitaire.activities;

import android.app.Activity;
import android.view.View;

import com.mopub.mobileads.R;

import jp.co.ixvomex.solitaire.util.MyHelpers;

public final class DailyChallengeErrorRunnable implements Runnable {
    public static final DailyChallengeErrorRunnable INSTANCE = new DailyChallengeErrorRunnable();

    @Override
    public final void run() {
        DailyChallengeActivity instance = DailyChallengeActivity.instance;
        if (instance != null) {
            Activity activity = instance;
            activity.findViewById(R.id.progress).setVisibility(View.INVISIBLE);
            MyHelpers.showShortToast(activity.getString(R.string.error_loading));
        }
    }

    private DailyChallengeErrorRunnable() {}
}
