/*
 * Handles the callback that a track's metadata is ready, driving the player out of
 * WAITING_METADATA. It stores the chosen track index, moves to REQUESTING_SURFACE_FOR_FIRST_FRAME,
 * builds the VideoFrame on the video controller's thread, prepares the source controller and, when
 * the track set has sound, builds the audio decoder. It finishes by feeding buffers one stall
 * timeout ahead of the current playback time.
 */
package com.elvovia.ad.cache.player;

import android.media.MediaFormat;
import android.os.Handler;

import com.elvovia.ad.core.player.pipeline.PlaybackInfo;
import com.elvovia.ad.core.player.pipeline.audio.AudioController;
import com.elvovia.ad.core.player.pipeline.audio.AudioDecoder;
import com.elvovia.ad.core.player.pipeline.video.VideoController;
import com.elvovia.ad.core.player.pipeline.video.VideoFrame;
import com.elvovia.ad.core.util.Callback;

public class MetaDataPreparedListener implements Callback {
    public final MoviePlayer player;
    public final int trackIndex;
    public final MediaFormat format;
    /**
     * Null when the media has no sound track; it decides both audioBuffer.hasSoundTrack and
     * whether an AudioDecoder is built.
     */
    public final MediaFormat soundTrackFormat;

    public MetaDataPreparedListener(MoviePlayer player, int trackIndex, MediaFormat format, MediaFormat soundTrackFormat) {
        this.player = player;
        this.trackIndex = trackIndex;
        this.format = format;
        this.soundTrackFormat = soundTrackFormat;
    }

    @Override
    public void onResult(Object userContext) {
        PlaybackInfo playbackInfo = (PlaybackInfo) userContext;
        // Ignore the callback unless the player is waiting for the metadata.
        if (player.state != MoviePlayer.PlayerState.WAITING_METADATA) {
            // the message is formatted but not passed on
            String.format("onMetaDataPrepared unexpected state: %s", player.state.toString());
            return;
        }
        player.index = trackIndex;
        // Leaving WAITING_METADATA here makes any later delivery of this callback return at the
        // state check above.
        player.state = MoviePlayer.PlayerState.REQUESTING_SURFACE_FOR_FIRST_FRAME;
        VideoController videoController = player.videoController;
        // The VideoFrame gets the video format, a Handler on the video controller's thread looper,
        // and the controller itself.
        playbackInfo.videoFrame = new VideoFrame(format, new Handler(videoController.handlerThread.getLooper()), videoController);
        player.sourceController.prepare();
        player.audioBuffer.hasSoundTrack = null != soundTrackFormat;
        // Without a sound track the audio state stays INIT_SOUND_TRACK_LESS.
        if (null != soundTrackFormat) {
            AudioController audioController = player.audioController;
            // The decoder is built only while audio is still INIT_SOUND_TRACK_LESS, choosing
            // INIT_ENABLED or INIT_DISABLED from soundEnabled; any other audio state leaves the
            // state and playbackInfo.audioDecoder untouched.
            if (audioController.state == AudioController.AudioState.INIT_SOUND_TRACK_LESS) {
                audioController.state = playbackInfo.soundEnabled ? AudioController.AudioState.INIT_ENABLED
                        : AudioController.AudioState.INIT_DISABLED;
                playbackInfo.audioDecoder = new AudioDecoder(soundTrackFormat, audioController.handlerThread.getLooper(), audioController);
            }
        }
        // Feeds up to one stall timeout past the current time; for example timeUs 0 and
        // stallTimeoutUs 2000000 give a target of 2000000.
        player.feedBuffers(playbackInfo.timeUs + player.stallTimeoutUs);
    }
}
