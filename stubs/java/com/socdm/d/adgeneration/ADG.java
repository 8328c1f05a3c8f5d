// Stand-in for the AdGeneration banner view: a placeholder box; start() is answered as received on
// the main looper; a stopped or destroyed view reports nothing more.
package com.socdm.d.adgeneration;

import android.content.Context;
import android.widget.FrameLayout;

import com.amazon.device.ads.DTBAdResponse;
import stubs.ads.AdBox;

public class ADG extends FrameLayout {
	private ADGListener listener;
	private boolean started;

	public ADG(Context context) {
		super(context);
		addView(AdBox.of(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setLocationId(String locationId) {
	}

	public void setAdFrameSize(AdFrameSize size) {
	}

	public void setReloadWithVisibilityChanged(boolean reload) {
	}

	public void setFillerRetry(boolean retry) {
	}

	public void addHeaderBiddingParamsWithAmznAdResponse(DTBAdResponse response) {
	}

	public void setAdListener(ADGListener listener) {
		this.listener = listener;
	}

	public void start() {
		started = true;
		AdBox.post(() -> {
			if (started && listener != null) {
				listener.onReceiveAd();
			}
		});
	}

	public void stop() {
		started = false;
	}

	public void destroyAdView() {
		started = false;
	}

	public enum AdFrameSize {
		SP, RECT
	}
}
