// Stand-in for the Five SDK's custom-layout ad view (its obfuscated form): a placeholder box; c()
// loads it, reported on the main looper.
package com.elvovia.ad;

import android.content.Context;
import android.widget.FrameLayout;
import stubs.ads.AdBox;

public class e_2 extends FrameLayout implements h {
	private j listener;

	public e_2(Context context, String slotId, int widthPx, boolean b1, boolean b2) {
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

	public void c() {
		AdBox.post(() -> {
			if (listener != null) {
				listener.onFiveAdLoad(this);
			}
		});
	}
}
