// Stand-in for the Google Mobile Ads banner views' shared part: a placeholder box; a load is
// answered as loaded on the main looper; a destroyed view reports nothing more.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class BaseAdView extends FrameLayout {
	private AdListener listener;
	private boolean destroyed;

	protected BaseAdView(Context context) {
		super(context);
		addView(AdBox.of(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		AdBox.post(() -> {
			if (!destroyed && listener != null) {
				listener.onAdLoaded();
			}
		});
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		destroyed = true;
	}
}
