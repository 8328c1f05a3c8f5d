// Stand-in for the Audience Network native ad: the app only tears it down; it loads nothing.
package com.facebook.ads;

public class NativeAd implements Ad {
	public NativeAdLoadConfig buildLoadAdConfig() {
		return new NativeAdLoadConfig();
	}

	public void loadAd(NativeAdLoadConfig config) {
	}

	public void destroy() {
	}

	public static class NativeAdLoadConfig {
		public NativeAdLoadConfig withAdListener(AdListener listener) {
			return this;
		}

		public NativeAdLoadConfig build() {
			return this;
		}
	}
}
