// Stand-in for the Audience Network interstitial listener: a shown interstitial reports displayed,
// then dismissed.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
	void onInterstitialDisplayed(Ad ad);

	void onInterstitialDismissed(Ad ad);
}
