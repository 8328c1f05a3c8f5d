// Stand-in for the Five SDK's demuxed media sample: its time and whether it ends the stream.
package com.elvovia.ad.core.player.engine;

public class MediaSample {
	public final long timestampUs;
	public final boolean endOfStream;

	public MediaSample(long timestampUs, boolean endOfStream) {
		this.timestampUs = timestampUs;
		this.endOfStream = endOfStream;
	}
}
