// Stand-in for the Five SDK's audio sample buffer of a movie player (see the pipeline's): its
// samples, and whether it holds audio up to a time.
package com.elvovia.ad.core.player.engine.audio;

import com.elvovia.ad.core.player.engine.MediaSample;

import java.util.ArrayDeque;

public class AudioSampleBuffer extends com.elvovia.ad.core.player.pipeline.audio.AudioSampleBuffer {
	public final ArrayDeque<MediaSample> samples = new ArrayDeque<>();
	public final ArrayDeque<MediaSample> pendingSamples = new ArrayDeque<>();
	public boolean hasSoundTrack;
	public boolean ended;
	public long lastTimestampUs;

	// A movie without a sound track, or whose audio ended, holds audio up to any time.
	public boolean isBufferedUntil(long timeUs) {
		return !hasSoundTrack || ended || lastTimestampUs >= timeUs;
	}
}
