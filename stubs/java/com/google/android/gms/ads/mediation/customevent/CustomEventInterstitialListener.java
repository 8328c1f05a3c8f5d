// Stand-in for the Google Mobile Ads custom event interstitial listener: told when the ad loaded.
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventInterstitialListener {
	void onAdLoaded();
}
