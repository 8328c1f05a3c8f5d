/*
 * Sets the shared earned flag when the user earns the reward; handleCallback treats a dismissal as
 * success only if this flag is set.
 */
package jp.co.ixvomex.solitaire.ad;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

class RewardEarnedListener implements OnUserEarnedRewardListener {
    RewardEarnedListener(RewardVideoManager rewardVideoManager) {
    }

    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        RewardVideoManager.earned = true;
    }
}
