// Stand-in for the Five SDK's audio output of a movie player (see the pipeline's, whose states it
// shares): no sound device; preparing reports the audio ready, stopping and releasing let the audio
// output go.
package com.elvovia.ad.core.player.engine.audio;

import android.os.Looper;

import com.elvovia.ad.cache.player.MoviePlayer;
import com.elvovia.ad.core.player.engine.PlaybackInfo;

public class AudioController extends com.elvovia.ad.core.player.pipeline.audio.AudioController {
	public final AudioControllerListener listener;

	public AudioController(Looper looper, PlaybackInfo playbackInfo, MoviePlayer player) {
		super(player);
		this.listener = player;
	}

	public void stop(PlaybackInfo playbackInfo) {
		playbackInfo.audioPlayer = null;
	}

	public void release(PlaybackInfo playbackInfo) {
		playbackInfo.audioPlayer = null;
	}

	public interface AudioControllerListener {
	}
}
