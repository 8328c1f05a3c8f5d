/*
 * Handles the video-ready callback, whose meaning depends on player state. In
 * FIRST_FRAME_RENDERING it draws the first frame, pauses the renderer and posts PreparedRunnable
 * to the main handler; in VIDEO_PREPARING it moves on to AUDIO_PREPARING and advances the audio
 * controller, either starting its preparation or, when audio needs none, signalling audio ready to
 * the player at once. Any other state is ignored.
 */
package com.elvovia.ad.cache.player;

import com.elvovia.ad.core.player.pipeline.PlaybackInfo;
import com.elvovia.ad.core.player.pipeline.audio.AudioController;
import com.elvovia.ad.core.util.Callback;

public class ReadyListener implements Callback {
    public final MoviePlayer player;

    public ReadyListener(MoviePlayer player) {
        this.player = player;
    }

    @Override
    public void onResult(Object userContext) {
        PlaybackInfo playbackInfo = (PlaybackInfo) userContext;
        if (player.state == MoviePlayer.PlayerState.FIRST_FRAME_RENDERING) {
            player.videoController.renderFirstFrame(playbackInfo);
            player.state = MoviePlayer.PlayerState.PAUSE;
            player.renderer.onPaused();
            player.mainHandler.post(new PreparedRunnable(player));
        } else if(player.state == MoviePlayer.PlayerState.VIDEO_PREPARING) {
            player.state = MoviePlayer.PlayerState.AUDIO_PREPARING;
            AudioController audioController = player.audioController;
            // Sound-track-less and disabled audio need no preparation, so they jump to a playing
            // state and report ready right away; enabled audio goes to PREPARING_ENABLED and calls
            // prepare instead of reporting ready here.
            switch (audioController.state) {
                case INIT_SOUND_TRACK_LESS: {
                    audioController.state = AudioController.AudioState.PLAYING_SOUND_TRACK_LESS;
                    ((MoviePlayer) audioController.callback).onAudioPlayerReady();
                    break;
                }
                // Already playing without sound or with sound disabled: nothing to advance.
                case PLAYING_SOUND_TRACK_LESS:
                case PLAYING_DISABLED:
                    break;
                case INIT_ENABLED: {
                    audioController.state = AudioController.AudioState.PREPARING_ENABLED;
                    audioController.prepare(playbackInfo);
                    break;
                }
                case INIT_DISABLED: {
                    audioController.state = AudioController.AudioState.PLAYING_DISABLED;
                    ((MoviePlayer) audioController.callback).onAudioPlayerReady();
                    break;
                }
                default:
                    break;

            }
        } else {
            // the message is formatted but not passed on
            String.format("onVideoPlayerReady unexpected state: %s", player.state);
        }
    }
}
