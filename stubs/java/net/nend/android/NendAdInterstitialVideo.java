// Stand-in for the nend interstitial video: a load is answered as loaded on the main looper; when
// shown it reports shown, then closed; a released video reports nothing more.
package net.nend.android;

import android.app.Activity;
import android.content.Context;
import stubs.ads.AdBox;

public class NendAdInterstitialVideo extends NendAdVideo {
	private NendAdVideoListener listener;
	private boolean loaded;
	private boolean released;

	public NendAdInterstitialVideo(Context context, int spotId, String apiKey) {
	}

	public void setAdListener(NendAdVideoListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		AdBox.post(() -> {
			if (released) {
				return;
			}
			loaded = true;
			if (listener != null) {
				listener.onLoaded(this);
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void showAd(Activity activity) {
		if (!loaded || released) {
			return;
		}
		loaded = false;
		AdBox.post(() -> {
			if (listener != null) {
				listener.onShown(this);
			}
		});
		AdBox.post(() -> {
			if (listener != null) {
				listener.onClosed(this);
			}
		});
	}

	public void releaseAd() {
		released = true;
		loaded = false;
	}
}
