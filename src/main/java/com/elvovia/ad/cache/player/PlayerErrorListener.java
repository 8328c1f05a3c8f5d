/*
 * Puts the player into ERROR and tears down its playback pipeline on the thread that delivers this
 * callback: the frame clock, audio controller, video frame and media source are released and both
 * sample buffers emptied. Only after teardown is the error posted to the main handler for
 * reporting through ErrorReportRunnable.
 */
package com.elvovia.ad.cache.player;

import com.elvovia.ad.core.DetailedError;
import com.elvovia.ad.core.player.pipeline.CacheMediaSource;
import com.elvovia.ad.core.player.pipeline.PlaybackInfo;
import com.elvovia.ad.core.player.pipeline.audio.AudioSampleBuffer;
import com.elvovia.ad.core.player.pipeline.video.VideoFrame;
import com.elvovia.ad.core.util.Callback;

public class PlayerErrorListener implements Callback {
    public final MoviePlayer player;
    public final DetailedError error;

    public PlayerErrorListener(MoviePlayer player, DetailedError error) {
        this.player = player;
        this.error = error;
    }
    @Override
    public void onResult(Object userContext) {
        PlaybackInfo playbackInfo = (PlaybackInfo) userContext;
        // Set first so frame callbacks that check for ERROR stop resuming playback while teardown
        // runs.
        player.state = MoviePlayer.PlayerState.ERROR;
        player.stopFrameClock();
        player.audioController.release(playbackInfo);
        VideoFrame videoFrame = playbackInfo.videoFrame;
        if (videoFrame != null) {
            videoFrame.release();
            playbackInfo.videoFrame = null;
        }
        ((CacheMediaSource) player.mediaSource).release();
        AudioSampleBuffer audioBuffer = player.audioBuffer;
        audioBuffer.sampleQueue.clear();
        audioBuffer.timestampQueue.clear();
        audioBuffer.started = false;
        audioBuffer.position = 0L;
        player.videoBuffer.clear();
        player.mainHandler.post(new ErrorReportRunnable(this));
    }
}
