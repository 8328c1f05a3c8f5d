// Stand-in for the Five SDK's movie renderer: its handler, whether it runs, and how many frames it
// rendered (no drawing).
package com.elvovia.ad.core.render;

import android.os.Handler;

public class Renderer {
	public final Handler handler;
	boolean running;
	boolean paused;
	int renderedFrames;

	public Renderer(Handler handler) {
		this.handler = handler;
	}

	public void start() {
		running = true;
		paused = false;
	}

	public void stop() {
		running = false;
	}

	public void onPaused() {
		paused = true;
	}
}
