// Stand-in for the Google Ad Manager interstitial (see InterstitialAd).
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import stubs.ads.AdBox;

public class AdManagerInterstitialAd extends InterstitialAd {
	private AdManagerInterstitialAd() {
	}

	public static void load(Context context, String adUnitId, AdManagerAdRequest request, AdManagerInterstitialAdLoadCallback loadCallback) {
		// Always answers loaded, even for unfilled units; the real SDK can report failure.
		AdBox.post(() -> loadCallback.onAdLoaded(new AdManagerInterstitialAd()));
	}
}
