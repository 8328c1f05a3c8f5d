// Stand-in for the Five SDK's video decoder: no decoding; release marks it released.
package com.elvovia.ad.core.player.engine.video;

public class VideoDecoder {
	boolean released;

	public void release() {
		released = true;
	}
}
