// Stand-in for the i-mobile SDK's ad renderer: showAd puts the placeholder box in the given view on
// the main looper.
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.graphics.Point;
import android.view.ViewGroup;
import stubs.ads.AdBox;

class AdRenderer {
	void showAd(Activity activity, AdTask task, Point anchorPoint, boolean animated, ViewGroup rootView,
			AdConfig config, AdEventListener listener, Boolean resumed, boolean clickable, boolean closeable,
			boolean skippable, float scale) {
		AdBox.post(() -> rootView.addView(AdBox.of(activity)));
	}
}
