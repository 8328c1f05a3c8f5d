// Stand-in for the Five SDK's media source as its pipeline names it (see the engine's): release
// lets its reading go.
package com.elvovia.ad.core.player.pipeline;

public class CacheMediaSource {
	boolean released;

	public void release() {
		released = true;
	}
}
