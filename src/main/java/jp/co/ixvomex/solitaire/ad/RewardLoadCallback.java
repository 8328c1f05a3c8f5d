/*
 * Receives the result of loading a rewarded ad. On success it stores the ad, attaches the
 * full-screen callback and shows the ad at once over the current activity with the reward
 * listener. On failure it hides the progress view and stores an error text. It then either runs
 * the caller's failure callback or shows that text as an alert.
 */
package jp.co.ixvomex.solitaire.ad;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import jp.co.ixvomex.solitaire.util.MyHelpers;

class RewardLoadCallback extends RewardedAdLoadCallback {
    final RewardVideoManager manager;
    final FullScreenContentCallback callback;
    final OnUserEarnedRewardListener listener;

    RewardLoadCallback(RewardVideoManager rewardVideoManager, FullScreenContentCallback finalCallback, OnUserEarnedRewardListener listener) {
        this.manager = rewardVideoManager;
        this.callback = finalCallback;
        this.listener = listener;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        Log.i("RewardVideo", loadAdError.getMessage());
        RewardVideoManager.rewardedAd = null;
        View progress = RewardVideoManager.getInstance().progressView;
        if (progress != null) {
            progress.setVisibility(View.INVISIBLE);
        }
        // The text is kept on the manager so the delayed alert below reads it when it runs.
        this.manager.rewardedAdText = MyHelpers.currentActivity.getString(2131821200);
        // With a failure callback, both callbacks are cleared before it runs, so a later
        // handleCallback finds nothing to run; no alert is shown in that case.
        if (this.manager.onRewardedAdFailed != null) {
            Runnable failed = RewardVideoManager.getInstance().onRewardedAdFailed;
            RewardVideoManager.getInstance().onRewardedAdWatched = null;
            RewardVideoManager.getInstance().onRewardedAdFailed = null;
            if (failed != null) {
                failed.run();
                return;
            }
            return;
        }
        // Without a failure callback, the error text is shown as an alert after 100 ms.
        MyHelpers.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MyHelpers.showAlert(null, manager.rewardedAdText);
            }
        }, 100);
    }

    @Override
    public void onAdLoaded(@NonNull RewardedAd ad) {
        Log.i("RewardVideo", "ロード成功");
        RewardVideoManager.rewardedAd = ad;
        // The callback is set before show so that dismissal and show failures reach
        // RewardFullScreenCallback.
        RewardVideoManager.rewardedAd.setFullScreenContentCallback(this.callback);
        RewardVideoManager.rewardedAd.show(MyHelpers.currentActivity, this.listener);
    }
}
