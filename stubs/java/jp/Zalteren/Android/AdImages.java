// Stand-in for the Zalteren SDK's badge image: a plain placeholder of 40 x 20.
package jp.Zalteren.Android;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

final class AdImages {
	private AdImages() {
	}

	static Rect getBounds() {
		return new Rect(0, 0, 40, 20);
	}

	static Drawable getImage() {
		return new ColorDrawable(0xFF808080);
	}

	static Drawable getHighDensityImage() {
		return new ColorDrawable(0xFF808080);
	}
}
