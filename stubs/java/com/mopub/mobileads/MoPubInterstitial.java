// Stand-in for the MoPub interstitial: a load is answered as loaded on the main looper; when shown
// it reports shown, then dismissed.
package com.mopub.mobileads;

import android.app.Activity;
import stubs.ads.AdBox;

public class MoPubInterstitial {
	private InterstitialAdListener listener;
	private boolean ready;
	private boolean destroyed;

	/**
	 * This stub ignores both arguments and never reports onInterstitialFailed, while the real
	 * MoPub interstitial requests an ad for the unit and can fail.
	 */
	public MoPubInterstitial(Activity activity, String adUnitId) {
	}

	public void setTesting(boolean testing) {
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void load() {
		AdBox.post(() -> {
			if (destroyed) {
				return;
			}
			ready = true;
			if (listener != null) {
				listener.onInterstitialLoaded(this);
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	public boolean show() {
		if (!ready || destroyed) {
			return false;
		}
		ready = false;
		AdBox.post(() -> {
			if (listener != null) {
				listener.onInterstitialShown(this);
			}
		});
		AdBox.post(() -> {
			if (listener != null) {
				listener.onInterstitialDismissed(this);
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
	}

	public interface InterstitialAdListener {
		void onInterstitialLoaded(MoPubInterstitial interstitial);

		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

		void onInterstitialShown(MoPubInterstitial interstitial);

		void onInterstitialClicked(MoPubInterstitial interstitial);

		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}
}
