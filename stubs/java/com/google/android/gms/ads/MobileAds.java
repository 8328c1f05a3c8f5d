// Stand-in for the Google Mobile Ads entry point: initialisation completes on the main looper,
// with no mediation adapters; the stand-in plays no sound. It also keeps the ad units that have no
// ad to give (none, unless a test names one).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import stubs.ads.AdBox;

public class MobileAds {
	/**
	 * Ad unit ids with no ad to give: their banner, interstitial and rewarded loads report failed
	 * ("No fill."). The app never adds one; a test does, to see a network fail.
	 */
	public static final Set<String> unfilledAdUnits = new HashSet<>();

	private MobileAds() {
	}

	/** A load of the ad unit: its error when the unit has no ad to give, else null. */
	public static LoadAdError loadError(String adUnitId) {
		if (!unfilledAdUnits.contains(adUnitId)) return null;
		LoadAdError error = new LoadAdError();
		error.message = "No fill.";
		return error;
	}

	public static void initialize(Context context, OnInitializationCompleteListener listener) {
		AdBox.post(() -> listener.onInitializationComplete(Collections::emptyMap));
	}

	public static void setAppVolume(float volume) {
	}
}
