// Stand-in for the i-mobile ad entry point under its public name: showAd puts the banner of a spot
// in the given view (see h).
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.view.ViewGroup;

public class ImobileSdkAd {
	private ImobileSdkAd() {
	}

	public static void showAd(Activity activity, String spotId, ViewGroup view) {
		h.s(activity, spotId, view);
	}
}
