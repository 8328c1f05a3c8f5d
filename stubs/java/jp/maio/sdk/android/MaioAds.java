// Stand-in for the maio entry point: initialisation completes on the main looper, after which
// every zone can show (see MaioAdsInstance).
package jp.maio.sdk.android;

import android.app.Activity;

public class MaioAds {
	private MaioAds() {
	}

	public static MaioAdsInstance initWithNonDefaultMediaId(Activity activity, String mediaId, MaioAdsListenerInterface listener) {
		return new MaioAdsInstance(listener);
	}

	public static void setAdTestMode(boolean testMode) {
	}
}
