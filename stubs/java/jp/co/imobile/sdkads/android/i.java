// Stand-in for the i-mobile listener (its obfuscated form, as the app names it).
package jp.co.imobile.sdkads.android;

import android.graphics.Bitmap;

import java.util.List;

public abstract class i {
	public void onAdReadyCompleted() {
	}

	public void onAdShowCompleted() {
	}

	public void onAdCliclkCompleted() {
	}

	public void onAdCloseCompleted() {
	}

	public void onFailed(c reason) {
	}

	public void onNativeAdDataReciveCompleted(List<j> ads) {
	}

	public void onNativeAdImageReciveCompleted(Bitmap image) {
	}
}
