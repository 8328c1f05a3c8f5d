// Stand-in for the Audience Network banner view: a placeholder box; a load is answered as loaded
// on the main looper to the listener of the last load config; a destroyed view reports nothing
// more.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;
import stubs.ads.AdBox;

public class AdView extends FrameLayout implements Ad {
	private AdListener listener;
	private boolean destroyed;

	public AdView(Context context, String placementId, AdSize size) {
		super(context);
		addView(AdBox.of(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public AdViewLoadConfig buildLoadAdConfig() {
		return new AdViewLoadConfig();
	}

	public void loadAd(AdViewLoadConfig config) {
		listener = config.listener;
		loadAd();
	}

	public void loadAd() {
		AdBox.post(() -> {
			if (!destroyed && listener != null) {
				listener.onAdLoaded(this);
			}
		});
	}

	public void destroy() {
		destroyed = true;
	}

	public static class AdViewLoadConfig {
		AdListener listener;

		public AdViewLoadConfig withAdListener(AdListener listener) {
			this.listener = listener;
			return this;
		}

		public AdViewLoadConfig build() {
			return this;
		}
	}
}
