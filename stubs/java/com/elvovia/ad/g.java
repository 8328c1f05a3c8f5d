// Stand-in for the Five SDK's banner view (its obfuscated form): a placeholder box; its load task
// (n1), run through d.p on the main looper, reports it loaded.
package com.elvovia.ad;

import android.content.Context;
import android.widget.FrameLayout;
import stubs.ads.AdBox;

public class g extends FrameLayout implements h {
	public final Loader d = new Loader();
	private j listener;

	public g(Context context, String slotId, int widthPx) {
		super(context);
		addView(AdBox.of(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	public void a(boolean soundEnabled) {
	}

	@Override
	public void b(j listener) {
		this.listener = listener;
	}

	void loaded() {
		if (listener != null) {
			listener.onFiveAdLoad(this);
		}
	}

	public static class Loader {
		public void p(boolean b, n1 task) {
			AdBox.post(task);
		}
	}
}
