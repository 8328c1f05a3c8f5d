// Stand-in for the Zucks banner view: a placeholder box; a load is answered as received on the main
// looper; a destroyed banner reports nothing more.
package net.zucks.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.zucks.listener.AdBannerListener;

public class AdBanner extends FrameLayout {
	private final AdBannerListener listener;
	private boolean destroyed;

	public AdBanner(Context context, String mediaId, AdBannerListener listener) {
		super(context);
		this.listener = listener;
		TextView box = new TextView(context);
		box.setText("AD");
		box.setGravity(Gravity.CENTER);
		box.setBackgroundColor(0xFFC8C8C8);
		addView(box, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!destroyed && listener != null) {
				listener.onReceiveAd(this);
			}
		});
	}

	public void destroy() {
		destroyed = true;
	}
}
