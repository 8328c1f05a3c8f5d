// Stand-in for the Google Mobile Ads event callback of a mediated rewarded ad: shown, rewarded,
// closed.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface MediationRewardedAdCallback {
	void onAdOpened();

	void onUserEarnedReward(RewardItem reward);

	void onAdClosed();
}
