// Stand-in for the AdGeneration interstitial: preload() is answered as received on the main
// looper, after which it is ready; show() shows a ready one, which then reports closed.
package com.socdm.d.adgeneration.interstitial;

import android.content.Context;

import com.amazon.device.ads.DTBAdResponse;

import stubs.ads.AdBox;

public class ADGInterstitial {
	private ADGInterstitialListener listener;
	private boolean loaded;

	public ADGInterstitial(Context context) {
	}

	public void setLocationId(String locationId) {
	}

	public void setFullScreen(boolean fullScreen) {
	}

	public void addHeaderBiddingParamsWithAmznAdResponse(DTBAdResponse response) {
	}

	public void setAdListener(ADGInterstitialListener listener) {
		this.listener = listener;
	}

	public void preload() {
		AdBox.post(() -> {
			loaded = true;
			if (listener != null) {
				listener.onReceiveAd();
			}
		});
	}

	public boolean isReady() {
		return loaded;
	}

	public boolean show() {
		if (!loaded) {
			return false;
		}
		loaded = false;
		AdBox.post(() -> {
			if (listener != null) {
				listener.onCloseInterstitial();
			}
		});
		return true;
	}

	public void dismiss() {
		loaded = false;
	}
}
