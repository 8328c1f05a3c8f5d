// Stand-in for an i-mobile native ad (its obfuscated form): a title, a description, a click area
// and an image, the placeholder box drawn into a bitmap.
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import stubs.ads.AdBox;

public class j {
	j() {
	}

	/** The title. */
	public String m() {
		return "AD";
	}

	/** The description. */
	public String k() {
		return "AD";
	}

	/** Makes the given view the ad's click area; a tap on the stand-in's ads opens nothing. */
	public void n(ViewGroup clickArea) {
	}

	/** Loads the image. */
	public void i(Activity activity, i listener) {
		TextView box = AdBox.of(activity);
		int size = 100;
		box.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
		box.layout(0, 0, size, size);
		Bitmap image = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		box.draw(new Canvas(image));
		AdBox.post(() -> listener.onNativeAdImageReciveCompleted(image));
	}
}
