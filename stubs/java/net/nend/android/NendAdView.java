// Stand-in for the nend banner view: a placeholder box; a load is answered as received on the main
// looper.
package net.nend.android;

import android.content.Context;
import android.widget.FrameLayout;
import stubs.ads.AdBox;

public class NendAdView extends FrameLayout {
	private NendAdListener listener;

	public NendAdView(Context context, int spotId, String apiKey) {
		super(context);
		addView(AdBox.of(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setListener(NendAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		AdBox.post(() -> {
			if (listener != null) {
				listener.onReceiveAd(this);
			}
		});
	}

	public void pause() {
	}

	public void resume() {
	}
}
