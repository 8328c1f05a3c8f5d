// Stand-in for the Zalteren SDK's image loader: no traffic; every banner image is answered at once
// with a plain placeholder.
package jp.Zalteren.Android;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

class AdPartnerManager {
	Drawable loadImage(String url, AdLoadCallback callback) {
		return new ColorDrawable(0xFFC8C8C8);
	}
}
