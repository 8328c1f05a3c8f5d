// Stand-in for the Five SDK's buffer of demuxed samples: the audio and video queues with their
// locks, the reader that fills them, and whether the metadata arrived.
package com.elvovia.ad.core.player.engine;

import java.util.ArrayDeque;

public class ReceiveBuffer {
	public final Object audioLock = new Object();
	public final Object videoLock = new Object();
	public final ArrayDeque<MediaSample> audioSamples = new ArrayDeque<>();
	public final ArrayDeque<MediaSample> videoSamples = new ArrayDeque<>();
	public final FrameReader frameReader = new FrameReader();
	public ReceiveState state;

	public enum ReceiveState {
		RECEIVED_METADATA
	}
}
