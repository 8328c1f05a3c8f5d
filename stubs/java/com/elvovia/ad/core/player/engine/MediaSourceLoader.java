// Stand-in for the Five SDK's loader of a cached movie's tracks: no decoding; loading marks the
// metadata received.
package com.elvovia.ad.core.player.engine;

public class MediaSourceLoader {
	private final CacheMediaSource source;

	public MediaSourceLoader(CacheMediaSource source) {
		this.source = source;
	}

	void load() {
		source.receiveBuffer.state = ReceiveBuffer.ReceiveState.RECEIVED_METADATA;
	}
}
