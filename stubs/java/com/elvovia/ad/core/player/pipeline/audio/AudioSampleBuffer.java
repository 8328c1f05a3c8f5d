// Stand-in for the Five SDK's audio sample buffer as its pipeline names it: the queued samples and
// their times, whether playing started, and the audio position.
package com.elvovia.ad.core.player.pipeline.audio;

import java.util.ArrayDeque;

public class AudioSampleBuffer {
	public final ArrayDeque<byte[]> sampleQueue = new ArrayDeque<>();
	public final ArrayDeque<Long> timestampQueue = new ArrayDeque<>();
	public boolean started;
	public long position;
}
