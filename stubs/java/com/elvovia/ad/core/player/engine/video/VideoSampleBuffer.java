// Stand-in for the Five SDK's video sample buffer of a movie player.
package com.elvovia.ad.core.player.engine.video;

import com.elvovia.ad.core.player.engine.MediaSample;

import java.util.ArrayDeque;

public class VideoSampleBuffer {
	public final ArrayDeque<MediaSample> samples = new ArrayDeque<>();
	public boolean ended;
	public long lastTimestampUs;

	public void clear() {
		samples.clear();
		ended = false;
		lastTimestampUs = 0L;
	}
}
