// Stand-in for the Five SDK's Google Mobile Ads native adapter: a slot's native ad is answered as
// loaded on the main looper.
package com.elvovia.googleads;

import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import stubs.ads.AdBox;

public abstract class FiveGADCustomEventNativeAd {
	public abstract void loadNativeAd(MediationNativeAdConfiguration configuration,
			MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> callback);

	protected void loadNativeAdInternal(String slotId, int numMoviePlays, MediationNativeAdConfiguration configuration,
			MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> callback) {
		AdBox.post(() -> callback.onSuccess(new UnifiedNativeAdMapper()));
	}
}
