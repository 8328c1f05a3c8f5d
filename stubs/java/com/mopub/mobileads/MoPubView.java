// Stand-in for the MoPub banner view: a placeholder box; a load is answered as loaded on the main
// looper; a destroyed view reports nothing more.
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;
import stubs.ads.AdBox;

public class MoPubView extends FrameLayout {
	private BannerAdListener listener;
	private boolean destroyed;

	public MoPubView(Context context) {
		super(context);
		addView(AdBox.of(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setTesting(boolean testing) {
	}

	public void setBannerAdListener(BannerAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		AdBox.post(() -> {
			if (!destroyed && listener != null) {
				listener.onBannerLoaded(this);
			}
		});
	}

	public void destroy() {
		destroyed = true;
	}

	public interface BannerAdListener {
		void onBannerLoaded(MoPubView banner);

		void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

		void onBannerClicked(MoPubView banner);

		void onBannerExpanded(MoPubView banner);

		void onBannerCollapsed(MoPubView banner);
	}
}
