// Stand-in for the Google Mobile Ads interstitial: a load is answered as loaded on the main
// looper; when shown it reports showed, then dismissed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
	private FullScreenContentCallback callback;

	protected InterstitialAd() {
	}

	public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
		post(() -> loadCallback.onAdLoaded(new InterstitialAd()));
	}

	protected static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		this.callback = callback;
	}

	public void show(Activity activity) {
		post(() -> {
			if (callback != null) {
				callback.onAdShowedFullScreenContent();
			}
		});
		post(() -> {
			if (callback != null) {
				callback.onAdDismissedFullScreenContent();
			}
		});
	}
}
