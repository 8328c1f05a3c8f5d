/*
 * Handles the rewarded ad's full-screen events. A show clears the earned flag. Dismissal or a
 * failed show drops the ad, hides the progress view and lets handleCallback run the callback that
 * fits the outcome.
 */
package jp.co.ixvomex.solitaire.ad;

import android.os.Build;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import jp.co.ixvomex.solitaire.util.MyHelpers;

class RewardFullScreenCallback extends FullScreenContentCallback {
    RewardFullScreenCallback(RewardVideoManager rewardVideoManager) {
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        RewardVideoManager.rewardedAd = null;
        final View progress = RewardVideoManager.getInstance().progressView;
        // The manager's reference is cleared at once; the captured view is hidden later by the
        // posted task.
        RewardVideoManager.getInstance().progressView = null;
        // Here hiding waits 500 ms below API 26 and 300 ms otherwise, unlike a failed show, which
        // hides it at once.
        MyHelpers.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progress != null) {
                    progress.setVisibility(View.INVISIBLE);
                }
            }
        }, Build.VERSION.SDK_INT < 26 ? 500 : 300);
        RewardVideoManager.handleCallback(true);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Cleared here so that only a reward earned during this showing counts.
        RewardVideoManager.earned = false;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        RewardVideoManager.rewardedAd = null;
        final View progress = RewardVideoManager.getInstance().progressView;
        RewardVideoManager.getInstance().progressView = null;
        if (progress != null) {
            progress.setVisibility(View.INVISIBLE);
        }
        RewardVideoManager.handleCallback(false);
    }
}
