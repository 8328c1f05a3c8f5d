// Stand-in for a maio media: initialised on the main looper; once initialised each zone can show,
// and a shown zone reports opened, then closed.
package jp.maio.sdk.android;

import stubs.ads.AdBox;

public class MaioAdsInstance {
	private final MaioAdsListenerInterface listener;
	private boolean initialized;

	MaioAdsInstance(MaioAdsListenerInterface listener) {
		this.listener = listener;
		AdBox.post(() -> {
			initialized = true;
			listener.onInitialized();
		});
	}

	public boolean canShow(String zoneId) {
		return initialized;
	}

	public void show(String zoneId) {
		if (!initialized) {
			return;
		}
		AdBox.post(() -> listener.onOpenAd(zoneId));
		AdBox.post(() -> listener.onClosedAd(zoneId));
	}
}
