// Stand-in for the Five SDK's playback state of a movie player: its sample buffers, audio output,
// video decoder, position and mute flag.
package com.elvovia.ad.core.player.engine;

import android.media.AudioTrack;

import com.elvovia.ad.core.player.engine.audio.AudioSampleBuffer;
import com.elvovia.ad.core.player.engine.video.VideoDecoder;
import com.elvovia.ad.core.player.engine.video.VideoSampleBuffer;

public class PlaybackInfo {
	public final AudioSampleBuffer audioBuffer;
	public final VideoSampleBuffer videoBuffer;
	public AudioTrack audioPlayer;
	public VideoDecoder videoDecoder;
	public long positionUs;
	public boolean muted;

	public PlaybackInfo(AudioSampleBuffer audioBuffer, VideoSampleBuffer videoBuffer) {
		this.audioBuffer = audioBuffer;
		this.videoBuffer = videoBuffer;
	}
}
