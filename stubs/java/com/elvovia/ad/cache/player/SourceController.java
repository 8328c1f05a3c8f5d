// Stand-in for the Five SDK's surface source of a movie player: when asked to prepare or resume it
// hands its surface to the player on the player's handler.
package com.elvovia.ad.cache.player;

import android.os.Handler;
import android.view.Surface;

public class SourceController {
	private final Surface surface;
	private Listener listener;
	private Handler handler;

	public SourceController(Surface surface) {
		this.surface = surface;
	}

	public void register(Listener listener, Handler handler) {
		this.listener = listener;
		this.handler = handler;
	}

	public void prepare() {
		handler.post(() -> listener.onSurfaceCreated(surface));
	}

	public void resume() {
		handler.post(() -> listener.onSurfaceCreated(surface));
	}

	public interface Listener {
		void onSurfaceCreated(Surface surface);

		void onStop();

		void resumeRendering();
	}
}
