// Stand-in for the Five SDK's Google Mobile Ads rewarded adapter: it starts at once; a slot's
// rewarded ad is answered as loaded on the main looper and, when shown, reports shown, the reward,
// then closed.
package com.elvovia.googleads;

import android.content.Context;

import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.List;
import stubs.ads.AdBox;

public abstract class FiveGADCustomEventRewardedAd {
	public void initialize(Context context, InitializationCompleteCallback callback,
			List<MediationConfiguration> configurations) {
		callback.onInitializationSucceeded();
	}

	public void loadRewardedAd(MediationRewardedAdConfiguration configuration,
			MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback) {
		AdBox.post(() -> {
			RewardedAd ad = new RewardedAd();
			ad.events = callback.onSuccess(ad);
		});
	}

	private static class RewardedAd implements MediationRewardedAd {
		MediationRewardedAdCallback events;

		@Override
		public void showAd(Context context) {
			AdBox.post(() -> {
				events.onAdOpened();
				events.onUserEarnedReward(new RewardItem() {
				});
				events.onAdClosed();
			});
		}
	}
}
