// Stand-in for the Google Mobile Ads entry point: initialisation completes on the main looper,
// with no mediation adapters; the stand-in plays no sound.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
	private MobileAds() {
	}

	public static void initialize(Context context, OnInitializationCompleteListener listener) {
		AdBox.post(() -> listener.onInitializationComplete(Collections::emptyMap));
	}

	public static void setAppVolume(float volume) {
	}
}
