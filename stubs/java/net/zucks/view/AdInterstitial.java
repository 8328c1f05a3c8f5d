// Stand-in for the Zucks interstitial: a load is answered as received on the main looper; when
// shown it reports shown, then closed; a dismissed one reports nothing more.
package net.zucks.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import net.zucks.listener.AdInterstitialListener;

public class AdInterstitial {
	private final AdInterstitialListener listener;
	private boolean loaded;
	private boolean dismissed;

	public AdInterstitial(Activity activity, String mediaId, AdInterstitialListener listener) {
		this.listener = listener;
	}

	public void load() {
		dismissed = false;
		post(() -> {
			loaded = true;
			listener.onReceiveAd();
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		post(listener::onShowAd);
		post(listener::onCloseAd);
	}

	public void dismiss() {
		loaded = false;
		dismissed = true;
	}

	private void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!dismissed) {
				r.run();
			}
		});
	}
}
