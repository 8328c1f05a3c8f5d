// Stand-in for the Google Mobile Ads rewarded ad: a load is answered on the main looper, as loaded
// (as failed for an unfilled ad unit, see MobileAds); when shown it logs that it is shown, then
// reports showed, the reward, then dismissed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import stubs.ads.AdBox;

public class RewardedAd {
	private FullScreenContentCallback callback;
	private String adUnitId;

	private RewardedAd() {
	}

	public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
		LoadAdError error = MobileAds.loadError(adUnitId);
		RewardedAd ad = new RewardedAd();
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

	public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
		Log.i("RewardedAd", "shown " + adUnitId);
		AdBox.post(() -> {
			if (callback != null) {
				callback.onAdShowedFullScreenContent();
			}
		});
		AdBox.post(() -> rewardListener.onUserEarnedReward(new RewardItem() {
		}));
		AdBox.post(() -> {
			if (callback != null) {
				callback.onAdDismissedFullScreenContent();
			}
		});
	}
}
