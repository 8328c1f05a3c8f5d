// Stand-in for the i-mobile ad entry point (its obfuscated form, as the app calls it). Each spot
// has the listener registered for it: starting a spot reports it ready on the main looper; a shown
// interstitial reports shown, then closed; a banner is a placeholder box put in the given view; a
// native request answers one native ad.
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import stubs.ads.AdBox;

public class h {
	private static final Map<String, i> listeners = new HashMap<>();

	private h() {
	}

	/** Registers an interstitial spot. */
	public static void o(Activity activity, String publisherId, String mediaId, String spotId) {
	}

	/** Registers a banner or native spot. */
	public static void p(Activity activity, String publisherId, String mediaId, String spotId) {
	}

	/** Sets the listener of a spot. */
	public static void q(String spotId, i listener) {
		listeners.put(spotId, listener);
	}

	/** Starts a spot. */
	public static void w(String spotId) {
		report(spotId, i::onAdReadyCompleted);
	}

	/** Stops a spot; the stand-in's spots do no work between requests. */
	public static void y(String spotId) {
	}

	/** Drops every spot's listener. */
	public static void g() {
		listeners.clear();
	}

	/** Shows an interstitial. */
	public static void r(Activity activity, String spotId) {
		report(spotId, i::onAdShowCompleted);
		report(spotId, i::onAdCloseCompleted);
	}

	/** Shows a banner in the given view. */
	public static void s(Activity activity, String spotId, ViewGroup view) {
		view.addView(AdBox.of(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		report(spotId, i::onAdShowCompleted);
	}

	/** Requests native ads; one arrives. */
	public static void m(Activity activity, String spotId, i listener) {
		AdBox.post(() -> listener.onNativeAdDataReciveCompleted(Collections.singletonList(new j())));
	}

	private static void report(String spotId, java.util.function.Consumer<i> event) {
		AdBox.post(() -> {
			i listener = listeners.get(spotId);
			if (listener != null) {
				event.accept(listener);
			}
		});
	}
}
