// Stand-in for the Google Mobile Ads callback of a mediated network's start.
package com.google.android.gms.ads.mediation;

public interface InitializationCompleteCallback {
	void onInitializationSucceeded();

	void onInitializationFailed(String error);
}
