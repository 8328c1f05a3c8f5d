// Stand-in for the Google Mobile Ads full-screen callback: a shown interstitial or rewarded ad
// reports showed, then dismissed.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
	public void onAdShowedFullScreenContent() {
	}

	public void onAdDismissedFullScreenContent() {
	}

	public void onAdFailedToShowFullScreenContent(AdError error) {
	}
}
