// Stand-in for the Five SDK's interstitial (its obfuscated form): its listener sits in
// a.a.d_4.c, a.a.q loads it, reported on the main looper; c() is its state (m); d() shows a
// loaded one, which reports start, then close.
package com.elvovia.ad;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicReference;
import stubs.ads.AdBox;

public class i implements h {
	public final Ad a = new Ad();
	private m state = m.NOT_LOADED;

	public i(Activity activity, String slotId) {
	}

	@Override
	public void a(boolean soundEnabled) {
	}

	@Override
	public void b(j listener) {
		a.a.d_4.c.set(listener);
	}

	public m c() {
		return state;
	}

	public boolean d() {
		if (state != m.LOADED) {
			return false;
		}
		state = m.SHOWING;
		AdBox.post(() -> {
			j listener = a.a.d_4.c.get();
			if (listener != null) {
				listener.onFiveAdStart(this);
			}
		});
		AdBox.post(() -> {
			state = m.CLOSED;
			j listener = a.a.d_4.c.get();
			if (listener != null) {
				listener.onFiveAdClose(this);
			}
		});
		return true;
	}

	public class Ad {
		public final Loader a = new Loader();
	}

	public class Loader {
		public final Listeners d_4 = new Listeners();

		public void q(boolean b) {
			AdBox.post(() -> {
				state = m.LOADED;
				j listener = d_4.c.get();
				if (listener != null) {
					listener.onFiveAdLoad(i.this);
				}
			});
		}
	}

	public static class Listeners {
		public final AtomicReference<j> c = new AtomicReference<>();
	}
}
