// Stand-in for the Google Mobile Ads banner views' shared part: a placeholder box; a load is
// answered on the main looper, as loaded (as failed for an unfilled ad unit, see MobileAds); a tap
// on the box reports the ad clicked and opened (no page opens); a destroyed view reports nothing
// more.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;
import stubs.ads.AdBox;

public class BaseAdView extends FrameLayout {
	private AdListener listener;
	private boolean destroyed;
	private String adUnitId;

	protected BaseAdView(Context context) {
		super(context);
		addView(AdBox.of(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setOnClickListener(v -> {
			if (!destroyed && listener != null) {
				listener.onAdClicked();
				listener.onAdOpened();
			}
		});
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		LoadAdError error = MobileAds.loadError(adUnitId);
		AdBox.post(() -> {
			if (!destroyed && listener != null) {
				if (error != null) {
					listener.onAdFailedToLoad(error);
				} else {
					listener.onAdLoaded();
				}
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
