// Stand-in for the Five SDK's prepare step of a media source: it runs the source's loader.
package com.elvovia.ad.core.player.engine;

public class PrepareTask implements Runnable {
	private final MediaSourceLoader loader;

	public PrepareTask(CacheMediaSource source, MediaSourceLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.load();
	}
}
