// Stand-in for a maio media: initialised on the main looper; once initialised each zone can show,
// and a shown zone reports opened, then closed.
package jp.maio.sdk.android;

import android.os.Handler;
import android.os.Looper;

public class MaioAdsInstance {
	private final MaioAdsListenerInterface listener;
	private boolean initialized;

	MaioAdsInstance(MaioAdsListenerInterface listener) {
		this.listener = listener;
		post(() -> {
			initialized = true;
			listener.onInitialized();
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public boolean canShow(String zoneId) {
		return initialized;
	}

	public void show(String zoneId) {
		if (!initialized) {
			return;
		}
		post(() -> listener.onOpenAd(zoneId));
		post(() -> listener.onClosedAd(zoneId));
	}
}
