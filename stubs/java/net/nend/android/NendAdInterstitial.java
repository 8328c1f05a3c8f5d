// Stand-in for the nend interstitial: a load completes as successful on the main looper; showing a
// loaded one succeeds, and it then reports its close through the click listener.
package net.nend.android;

import android.app.Activity;
import android.content.Context;
import stubs.ads.AdBox;

public class NendAdInterstitial {
	private static OnCompletionListener listener;
	private static boolean loaded;

	private NendAdInterstitial() {
	}

	public static void setListener(OnCompletionListener completionListener) {
		listener = completionListener;
	}

	public static void loadAd(Context context, String apiKey, int spotId) {
		AdBox.post(() -> {
			loaded = true;
			if (listener != null) {
				listener.onCompletion(NendAdInterstitialStatusCode.SUCCESS);
			}
		});
	}

	public static NendAdInterstitialShowResult showAd(Activity activity, OnClickListener clickListener) {
		if (!loaded) {
			return NendAdInterstitialShowResult.AD_LOAD_INCOMPLETE;
		}
		loaded = false;
		AdBox.post(() -> clickListener.onClick(NendAdInterstitialClickType.CLOSE));
		return NendAdInterstitialShowResult.AD_SHOW_SUCCESS;
	}

	public interface OnCompletionListener {
		void onCompletion(NendAdInterstitialStatusCode status);
	}

	public interface OnClickListener {
		void onClick(NendAdInterstitialClickType type);
	}

	public enum NendAdInterstitialStatusCode {
		SUCCESS
	}

	public enum NendAdInterstitialShowResult {
		AD_SHOW_SUCCESS, AD_LOAD_INCOMPLETE
	}

	public enum NendAdInterstitialClickType {
		CLOSE
	}
}
