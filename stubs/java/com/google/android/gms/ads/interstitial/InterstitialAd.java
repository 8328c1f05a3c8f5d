// Stand-in for the Google Mobile Ads interstitial: a load is answered on the main looper, as
// loaded (as failed for an unfilled ad unit, see MobileAds); when shown it logs that it is shown,
// then reports showed, then dismissed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import stubs.ads.AdBox;

public class InterstitialAd {
	private FullScreenContentCallback callback;
	private String adUnitId;

	protected InterstitialAd() {
	}

	public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
		LoadAdError error = MobileAds.loadError(adUnitId);
		InterstitialAd ad = new InterstitialAd();
		ad.adUnitId = adUnitId;
		AdBox.post(() -> {
			if (error != null) {
				loadCallback.onAdFailedToLoad(error);
			} else {
				loadCallback.onAdLoaded(ad);
			}
		});
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		this.callback = callback;
	}

	public void show(Activity activity) {
		Log.i("InterstitialAd", "shown " + adUnitId);
		AdBox.post(() -> {
			if (callback != null) {
				callback.onAdShowedFullScreenContent();
			}
		});
		AdBox.post(() -> {
			if (callback != null) {
				callback.onAdDismissedFullScreenContent();
			}
		});
	}
}
