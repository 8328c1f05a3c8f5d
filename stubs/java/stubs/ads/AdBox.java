// Part of the ad networks' stand-ins: the placeholder shown in place of an ad (a solid box with the
// word AD) and the main-looper post through which loads and shows are answered.
package stubs.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public final class AdBox {
	private AdBox() {
	}

	public static TextView of(Context context) {
		TextView box = new TextView(context);
		box.setText("AD");
		box.setGravity(Gravity.CENTER);
		box.setBackgroundColor(0xFFC8C8C8);
		return box;
	}

	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
