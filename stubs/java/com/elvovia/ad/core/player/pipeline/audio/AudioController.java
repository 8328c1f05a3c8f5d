// Stand-in for the Five SDK's audio output as its pipeline names it: its thread, its state (the
// order of the states is the one the player relies on) and the player it reports to; no sound
// device, so preparing reports the audio ready at once.
package com.elvovia.ad.core.player.pipeline.audio;

import android.os.HandlerThread;

import com.elvovia.ad.cache.player.MoviePlayer;
import com.elvovia.ad.core.player.engine.PlaybackInfo;

public class AudioController {
	public final MoviePlayer callback;
	public final HandlerThread handlerThread = new HandlerThread("FiveAudio");
	public AudioState state = AudioState.INIT_SOUND_TRACK_LESS;

	public AudioController(MoviePlayer callback) {
		this.callback = callback;
		handlerThread.start();
	}

	public void prepare(PlaybackInfo playbackInfo) {
		state = AudioState.PLAYING_ENABLED;
		callback.onAudioPlayerReady();
	}

	public enum AudioState {
		INIT_SOUND_TRACK_LESS, PLAYING_SOUND_TRACK_LESS, INIT_ENABLED, PREPARING_ENABLED, PLAYING_ENABLED,
		PREPARING_UNMUTE, INIT_DISABLED, PLAYING_DISABLED
	}
}
