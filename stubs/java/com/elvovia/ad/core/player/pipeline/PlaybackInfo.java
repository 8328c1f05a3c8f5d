// Stand-in for the Five SDK's playback state as its pipeline names it (see the engine's): the
// decoders, the sound setting and the time reached.
package com.elvovia.ad.core.player.pipeline;

import com.elvovia.ad.core.player.engine.audio.AudioSampleBuffer;
import com.elvovia.ad.core.player.engine.video.VideoSampleBuffer;
import com.elvovia.ad.core.player.pipeline.audio.AudioDecoder;
import com.elvovia.ad.core.player.pipeline.video.VideoFrame;

public class PlaybackInfo extends com.elvovia.ad.core.player.engine.PlaybackInfo {
	public AudioDecoder audioDecoder;
	public VideoFrame videoFrame;
	public boolean soundEnabled;
	public long timeUs;

	public PlaybackInfo(AudioSampleBuffer audioBuffer, VideoSampleBuffer videoBuffer) {
		super(audioBuffer, videoBuffer);
	}
}
