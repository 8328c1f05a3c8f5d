// Stand-in for the Audience Network interstitial: a load is answered as loaded on the main looper
// to the listener of the last load config; when shown it reports displayed, then dismissed.
package com.facebook.ads;

import android.content.Context;
import stubs.ads.AdBox;

public class InterstitialAd implements Ad {
	private InterstitialAdListener listener;
	private boolean loaded;
	private boolean destroyed;

	public InterstitialAd(Context context, String placementId) {
	}

	public InterstitialLoadAdConfig buildLoadAdConfig() {
		return new InterstitialLoadAdConfig();
	}

	public void loadAd(InterstitialLoadAdConfig config) {
		listener = config.listener;
		loadAd();
	}

	public void loadAd() {
		AdBox.post(() -> {
			if (destroyed) {
				return;
			}
			loaded = true;
			if (listener != null) {
				listener.onAdLoaded(this);
			}
		});
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public boolean show() {
		if (!loaded || destroyed) {
			return false;
		}
		loaded = false;
		AdBox.post(() -> {
			if (!destroyed && listener != null) {
				listener.onInterstitialDisplayed(this);
			}
		});
		AdBox.post(() -> {
			if (!destroyed && listener != null) {
				listener.onInterstitialDismissed(this);
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
	}

	public static class InterstitialLoadAdConfig {
		InterstitialAdListener listener;

		public InterstitialLoadAdConfig withAdListener(InterstitialAdListener listener) {
			this.listener = listener;
			return this;
		}

		public InterstitialLoadAdConfig build() {
			return this;
		}
	}
}
