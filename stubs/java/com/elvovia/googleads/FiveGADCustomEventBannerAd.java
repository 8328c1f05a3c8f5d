// Stand-in for the Five SDK's Google Mobile Ads banner adapter: a slot's banner is a placeholder
// box, answered as loaded on the main looper.
package com.elvovia.googleads;

import android.view.View;

import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import stubs.ads.AdBox;

public abstract class FiveGADCustomEventBannerAd {
	public abstract void loadBannerAd(MediationBannerAdConfiguration configuration,
			MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback);

	protected void loadBannerAdInternal(String slotId, MediationBannerAdConfiguration configuration,
			MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback) {
		View box = AdBox.of(configuration.getContext());
		AdBox.post(() -> callback.onSuccess(() -> box));
	}
}
