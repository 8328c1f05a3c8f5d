// Stand-in for the Five SDK's Google Mobile Ads interstitial adapter (custom event): a slot's
// interstitial is answered as loaded on the main looper.
package com.elvovia.googleads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import stubs.ads.AdBox;

public abstract class FiveGADCustomEventInterstitialAd {
	public abstract void requestInterstitialAd(Context context, CustomEventInterstitialListener listener,
			String serverParameter, MediationAdRequest adRequest, Bundle extras);

	protected void requestInterstitialAdInternal(String slotId, Context context,
			CustomEventInterstitialListener listener, String serverParameter) {
		AdBox.post(listener::onAdLoaded);
	}
}
