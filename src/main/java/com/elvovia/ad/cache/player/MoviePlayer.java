/*
 * Plays a cached movie by driving a state machine held in state. The control methods start, pause,
 * prepare, release, setMuted and onAudioPlayerReady wrap their work in a Callback and post it
 * through CallbackTask to workHandler, so those transitions run one at a time on the playback
 * looper and receive playbackInfo as their argument. onSurfaceCreated and resumeRendering instead
 * change state directly on the calling thread. feedBuffers pulls samples from the CacheMediaSource
 * receive buffer into the audio and video sample buffers, and resumeFromStall uses it to leave
 * STALL or STALL_PAUSE once the data covers the stall window. Work for the main thread goes
 * through mainHandler.
 */
package com.elvovia.ad.cache.player;

import android.animation.TimeAnimator;
import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.elvovia.ad.Logger2;
import com.elvovia.ad.core.DetailedError;
import com.elvovia.ad.core.ErrorCode;
import com.elvovia.ad.core.asset.AssetValue;
import com.elvovia.ad.playback.ad.CacheConfig;
import com.elvovia.ad.load.LoadedAd;
import com.elvovia.ad.core.player.engine.CacheMediaSource;
import com.elvovia.ad.core.player.engine.FrameClock;
import com.elvovia.ad.core.player.engine.FrameReader;
import com.elvovia.ad.core.player.engine.MediaSample;
import com.elvovia.ad.core.player.engine.MediaSource;
import com.elvovia.ad.core.player.engine.PlaybackInfo;
import com.elvovia.ad.core.player.engine.ReceiveBuffer;
import com.elvovia.ad.core.player.engine.audio.AudioController;
import com.elvovia.ad.core.player.engine.audio.AudioSampleBuffer;
import com.elvovia.ad.core.player.engine.video.VideoController;
import com.elvovia.ad.core.player.engine.video.VideoDecoder;
import com.elvovia.ad.core.player.engine.video.VideoSampleBuffer;
import com.elvovia.ad.core.render.RenderTask;
import com.elvovia.ad.core.render.Renderer;
import com.elvovia.ad.core.state.session.Session;
import com.elvovia.ad.core.util.Callback;

import java.util.ArrayDeque;

@TargetApi(16)
public class MoviePlayer implements
        Player,
        MediaSource.MediaSourceListener, // listener for cache media source
        FrameClock.FrameClockListener, // listener for frame clock
        SourceController.Listener, // listener for source controller
        VideoController.VideoControllerListener, // listener for video controller
        AudioController.AudioControllerListener { // listener for audio controller
    // Player that plays a movie from the cache.
    // Most state changes are posted to the work thread (Handler thread).
    @NonNull public final Logger2 logger;

    /**
     * A distance in microseconds past the current position. resumeFromStall requires both buffers
     * to reach that far before playback may continue.
     */
    public final long stallTimeoutUs;
    @NonNull public final Player.Listener listener;
    /**
     * mainHandler is bound to the main looper whichever thread builds the player. workHandler is
     * bound to the playback looper and runs every posted callback.
     */
    @NonNull public final Handler mainHandler;
    @NonNull public final Handler workHandler;

    @NonNull public final Renderer renderer;

    @NonNull public final MediaSource mediaSource;
    /**
     * These are the same buffer objects that playbackInfo holds, because the constructor assigns
     * them inline while building playbackInfo; feedBuffers fills them and release empties them.
     */
    @NonNull public final AudioSampleBuffer audioBuffer;
    @NonNull public final VideoSampleBuffer videoBuffer;

    @NonNull public final AudioController audioController;
    @NonNull public final VideoController videoController;

    @NonNull public final SourceController sourceController;

    @NonNull public final PlaybackInfo playbackInfo;
    @NonNull public final FrameClock frameClock;

    /**
     * Starts at -1 and is what getIndex returns.
     */
    public int index = -1;

    /**
     * Transitions made in this class are: INIT to WAITING_METADATA (Preparer); each
     * surface-requesting state to its rendering or preparing state (onSurfaceCreated); PAUSE to
     * REQUESTING_SURFACE_FOR_PLAYING (start); AUDIO_PREPARING to PLAYING (onAudioPlayerReady);
     * active states to PAUSE and STALL to STALL_PAUSE (pause); STALL or STALL_PAUSE onward
     * (resumeFromStall); and back to INIT (release).
     */
    public enum PlayerState {
        // Initial state.  The player needs to be prepared.
        INIT,
        // Waiting for the media metadata.
        WAITING_METADATA,
        // Waiting for the surface to be created for the first frame rendering.
        REQUESTING_SURFACE_FOR_FIRST_FRAME,
        // Rendering the first frame.
        FIRST_FRAME_RENDERING,
        // Paused.
        PAUSE,
        // Waiting for the surface to be created for playing.
        REQUESTING_SURFACE_FOR_PLAYING,
        // Preparing the video.
        VIDEO_PREPARING,
        // Preparing the audio.
        AUDIO_PREPARING,
        // Playing.
        PLAYING,
        // Complete.  The player has played the entire thing.
        COMPLETE,
        // Stalled.
        STALL,
        // Stalled and paused.
        STALL_PAUSE,
        // In an unrecoverable error state
        ERROR;
    }

    /**
     * Written mostly inside callbacks on the work thread, but onSurfaceCreated and resumeRendering
     * write it on whatever thread calls them.
     */
    public @NonNull PlayerState state;

    public MoviePlayer(@NonNull Player.Listener listener, @NonNull final AssetValue assetValue,
                @NonNull final LoadedAd loadedAd, @NonNull final Session session,
                @NonNull final Renderer renderer, @NonNull final SourceController sourceController,
                @NonNull final Looper playbackLooper, @NonNull final Logger2 logger) {
        mainHandler = new Handler(Looper.getMainLooper());
        state = PlayerState.INIT;

        workHandler = new Handler(playbackLooper);
        this.listener = listener;
        final CacheConfig cacheConfig = loadedAd.ad.partialCacheInfo;
        // Converts milliseconds to microseconds as a long. With no cache config the timeout is
        // 2000 ms, giving 2,000,000 µs. A config value of 500 ms gives 500,000 µs.
        stallTimeoutUs = (cacheConfig == null ? 2000 : cacheConfig.stallTimeoutMs) * 1000L;

        this.renderer = renderer;

        this.sourceController = sourceController;
        sourceController.register(this, workHandler);

        // The media source runs on the same playback looper and reports back to this player as its
        // listener.
        mediaSource = new CacheMediaSource(logger, assetValue, loadedAd, session, this, playbackLooper);
        frameClock = new FrameClock(this);
        playbackInfo = new PlaybackInfo(audioBuffer = new AudioSampleBuffer(),
                videoBuffer = new VideoSampleBuffer());
        // Both controllers use the work looper, the same thread that runs the posted callbacks
        // that call them.
        audioController = new AudioController(workHandler.getLooper(), playbackInfo, this);
        videoController = new VideoController(workHandler.getLooper(), playbackInfo, this);
        this.logger = logger;
    }

    /**
     * Only the two surface-requesting states accept a surface. Each passes it to the video
     * controller and moves one step forward. A surface arriving in any other state is logged and
     * not used.
     */
    @Override
    public void onSurfaceCreated(@NonNull final Surface surface) {
        if (state == PlayerState.REQUESTING_SURFACE_FOR_FIRST_FRAME) {
            videoController.setSurface(playbackInfo, surface);
            state = PlayerState.FIRST_FRAME_RENDERING;
            return;
        }
        if (state == PlayerState.REQUESTING_SURFACE_FOR_PLAYING) {
            videoController.setSurface(playbackInfo, surface);
            state = PlayerState.VIDEO_PREPARING;
            return;
        }
        logger.e(String.format("onSurfaceCreate unexpected state: %s", state));
    }

    @Override
    public void start() {
        // From PAUSE it asks the source controller to resume and then waits for a surface. From
        // STALL_PAUSE it only drops the pause, so resumeFromStall later moves to
        // REQUESTING_SURFACE_FOR_PLAYING when the buffers are ready. Any other state is logged as
        // an error.
        final Callback startCallback = new Callback() {
            @Override
            public void call(Object object) {
                if (state == PlayerState.STALL_PAUSE) {
                    // the player resumes playback once the buffers are filled
                    state = PlayerState.STALL;
                    return;
                }
                if (state == PlayerState.PAUSE) {
                    state = PlayerState.REQUESTING_SURFACE_FOR_PLAYING;
                    sourceController.resume();
                    return;
                }
                logger.e(String.format("start unexpected state: %s", state));
            }
        };
        workHandler.post(new CallbackTask(this, startCallback));
    }

    @Override
    public void onStop() {
        // nothing to do
        logger.v("onStop, do nothing");
    }

    @Override
    public void prepare() {
        // Preparer acts only when state is INIT, so prepare has no effect on a player that is
        // already prepared or playing.
        Callback prepareCallback = new Preparer(this);
        workHandler.post(new CallbackTask(this, prepareCallback));
    }

    @Override
    public void release() {
        Callback releaseCallback = new Callback() {
            @Override
            public void call(Object object) {
                // release resets the player to INIT, frees the decoder and the media source, and
                // empties both buffers. It then queues a new Preparer so the player reloads and
                // can be used again.
                final PlaybackInfo playbackInfo = (PlaybackInfo) object;
                logger.v("release:a");
                try {
                    playbackInfo.positionUs = 0L;
                    // remove all callbacks to the work thread
                    workHandler.removeCallbacksAndMessages(null);
                    // INIT is set before the Preparer is queued so that its INIT check passes.
                    state = PlayerState.INIT;
                    stopFrameClock();
                    audioController.release(playbackInfo);
                    // release the video decoder
                    final VideoDecoder videoDecoder = playbackInfo.videoDecoder;
                    if (videoDecoder != null) {
                        videoDecoder.release();
                        playbackInfo.videoDecoder = null;
                    }
                    // reset the media source
                    ((CacheMediaSource) mediaSource).reset();
                    // Emptying the buffers and clearing the end flag and last timestamp makes
                    // feedBuffers fill them again from the beginning.
                    audioBuffer.samples.clear();
                    audioBuffer.pendingSamples.clear();
                    audioBuffer.ended = false;
                    audioBuffer.lastTimestampUs = 0L;
                    videoBuffer.clear();
                } catch (Throwable t) {
                    DetailedError error = new DetailedError(ErrorCode.PARTIAL_CACHE_MOVIE_PLAYER_ERROR_RELEASE_FAILED, null, t, null);
                    PlayerErrorListener errorListener = new PlayerErrorListener(MoviePlayer.this, error);
                    workHandler.postAtFrontOfQueue(new SafeCallbackTask(MoviePlayer.this, errorListener));
                }
                // prepare again so that the player can be used after release
                Callback prepareCallback = new Preparer(MoviePlayer.this);
                workHandler.post(new CallbackTask(MoviePlayer.this, prepareCallback));
            }
        };
        workHandler.post(new CallbackTask(this, releaseCallback));
    }

    @Override
    public void pause() {
        Callback pauseCallback = new Callback() {
            @Override
            public void call(Object object) {
                final PlaybackInfo playbackInfo = (PlaybackInfo) object;
                // The four active states are fully stopped: the clock, the renderer and both
                // controllers halt, and the state becomes PAUSE. STALL only changes to
                // STALL_PAUSE, so resumeFromStall lands in PAUSE later. All other states are
                // ignored without a log.
                switch (state) {
                case REQUESTING_SURFACE_FOR_PLAYING:
                case VIDEO_PREPARING:
                case AUDIO_PREPARING:
                case PLAYING:
                    // notify the ad surface on main thread
                    mainHandler.post(new RenderRunnable(MoviePlayer.this));
                    state = PlayerState.PAUSE;
                    stopFrameClock();
                    renderer.stop();
                    audioController.stop(playbackInfo);
                    videoController.stop(playbackInfo);
                    return;
                case STALL:
                    mainHandler.post(new RenderRunnable(MoviePlayer.this));
                    state = PlayerState.STALL_PAUSE;
                    return;
                default:
                    return;
                }
            }
        };
        workHandler.post(new CallbackTask(this, pauseCallback));
    }

    // stops syncing the frame clock with the audio
    public void disableAudioSync() {
        // setMuted calls this through audio.listener when it stops audio during playback. It
        // writes the field directly on the calling thread.
        frameClock.audioSync = false;
    }

    public void onAudioPlayerReady() {
        // The callback acts only in AUDIO_PREPARING. It moves the player to PLAYING and restarts
        // the frame clock from the current position with zero elapsed time. For example, at
        // positionUs 3,000,000 the clock counts onward from 3 s. It then starts the renderer.
        final Callback readyCallback = new Callback() {
            @Override
            public void call(Object object) {
                final PlaybackInfo playbackInfo = (PlaybackInfo) object;
                if (state != PlayerState.AUDIO_PREPARING) {
                    logger.e(String.format("onAudioPlayerReady unexpected state: %s", state));
                    return;
                }
                state = PlayerState.PLAYING;
                // start the frame clock from the current position
                frameClock.startPositionUs = playbackInfo.positionUs;
                frameClock.elapsedUs = 0L;
                frameClock.running = true;
                (frameClock.animator = new TimeAnimator()).setTimeListener(frameClock);
                frameClock.animator.start();
                renderer.start();
            }
        };
        workHandler.post(new CallbackTask(this, readyCallback));
    }

    public void setMuted(boolean muted) {
        final boolean m = muted; // requires a final variable for Callback class
        final Callback muteCallback = new Callback() {
            @Override
            public void call(Object object) {
                final PlaybackInfo playbackInfo = (PlaybackInfo) object;
                // An ERROR player, or a request that matches the current mute setting, returns
                // without touching the audio controller. Otherwise the mute flag is stored first,
                // and then the controller state is moved.
                if (state == PlayerState.ERROR) {
                    return;
                }
                if (playbackInfo.muted == m) {
                    return;
                }
                playbackInfo.muted = m;
                final AudioController audio = audioController;
                // the numbers are ordinals of AudioController.AudioState
                if (!m) {
                    final int ordinal = audio.state.ordinal();
                    if (ordinal == 6) {
                        audio.state = AudioController.AudioState.INIT_ENABLED;
                    } else if (ordinal == 7) {
                        audio.state = AudioController.AudioState.PREPARING_UNMUTE;
                        audio.prepare(playbackInfo);
                    }
                } else {
                    // When muting, ordinal 2 only relabels the state. Ordinals 3, 4 and 5 become
                    // PLAYING_DISABLED and stop the audio player, and 3 and 4 also turn off audio
                    // sync. Ordinal 3 also posts the ready callback, which moves the player to
                    // PLAYING only if it is still in AUDIO_PREPARING when that callback runs.
                    switch (audio.state.ordinal()) {
                    case 2:
                        audio.state = AudioController.AudioState.INIT_DISABLED;
                        return;
                    case 3:
                        audio.state = AudioController.AudioState.PLAYING_DISABLED;
                        ((MoviePlayer) audio.listener).disableAudioSync();
                        playbackInfo.audioPlayer.stop();
                        ((MoviePlayer) audio.listener).onAudioPlayerReady();
                        return;
                    case 4:
                        audio.state = AudioController.AudioState.PLAYING_DISABLED;
                        ((MoviePlayer) audio.listener).disableAudioSync();
                        playbackInfo.audioPlayer.stop();
                        return;
                    case 5:
                        audio.state = AudioController.AudioState.PLAYING_DISABLED;
                        playbackInfo.audioPlayer.stop();
                        return;
                    default:
                        return;
                    }
                }
            }
        };
        workHandler.post(new CallbackTask(this, muteCallback));
    }

    // resume playback from a stall state once the buffers are filled up to the current position + stall timeout
    public static void resumeFromStall(@NonNull final MoviePlayer moviePlayer,
                                        @NonNull final PlaybackInfo playbackInfo) {
        // Example: at positionUs 10,000,000 with a 2,000,000 µs timeout, both buffers must reach
        // 12,000,000 µs.
        final long allowedRangeInUs = moviePlayer.stallTimeoutUs;

        // feedBuffers keeps whatever samples it moved even when it returns false, so each call
        // builds on the progress of the previous one.
        if (!moviePlayer.feedBuffers(playbackInfo.positionUs + allowedRangeInUs)) {
            return;
        }

        // STALL resumes the source and waits for a surface. STALL_PAUSE returns to PAUSE without
        // resuming the source. In both cases a render task and a SeekRunnable are posted. Any
        // other state is left unchanged, although the buffers were still fed.
        if (moviePlayer.state == PlayerState.STALL) {
            moviePlayer.state = (PlayerState.REQUESTING_SURFACE_FOR_PLAYING);
            moviePlayer.sourceController.resume();
            final Renderer renderer = moviePlayer.renderer;
            renderer.handler.post(new RenderTask(renderer));
            moviePlayer.mainHandler.post(new SeekRunnable(moviePlayer));
        } else if (moviePlayer.state == PlayerState.STALL_PAUSE) {
            moviePlayer.state = (PlayerState.PAUSE);
            final Renderer renderer = moviePlayer.renderer;
            renderer.handler.post(new RenderTask(renderer));
            moviePlayer.mainHandler.post(new SeekRunnable(moviePlayer));
        }
    }

    // Moves samples from the receive buffer into the audio / video buffers
    // until both are filled up to the given time.  Returns true if both are filled.
    public final boolean feedBuffers(final long allowedRangeInUs) {
        boolean hasMoreAudioFrames;
        while (true) {
            // Each pass moves at most one sample. The loop ends with true once the buffer covers
            // the target, and with false when no sample is available.
            if (audioBuffer.isBufferedUntil(allowedRangeInUs)) {
                hasMoreAudioFrames = true;
                break;
            }
            final ReceiveBuffer receiveBuffer = ((CacheMediaSource) mediaSource).receiveBuffer;
            MediaSample audioSample = null;
            // Samples are taken only after the receive buffer reaches RECEIVED_METADATA. Before
            // that audioSample stays null, no more samples are requested, and the loop ends with
            // false.
            if (receiveBuffer.state == ReceiveBuffer.ReceiveState.RECEIVED_METADATA) {
                final boolean needsMoreSamples;
                // The lock covers only the poll and the size check; requestMoreSamples is called
                // after the lock is released.
                synchronized (receiveBuffer.audioLock) {
                    final ArrayDeque<MediaSample> samples = receiveBuffer.audioSamples;
                    if (!samples.isEmpty()) {
                        audioSample = samples.pollFirst();
                    }
                    // The check counts what is left after the poll. With 3 queued, one is taken
                    // and 2 remain, so more are requested; with 4 queued, 3 remain and none are
                    // requested.
                    needsMoreSamples = samples.size() < 3;
                }
                if (needsMoreSamples) {
                    ((FrameReader) receiveBuffer.frameReader).requestMoreSamples();
                }
            }
            if (audioSample == null) {
                hasMoreAudioFrames = false;
                break;
            }
            // The end-of-stream sample is also appended. lastTimestampUs always follows the newest
            // sample.
            audioBuffer.samples.addLast(audioSample);
            audioBuffer.lastTimestampUs = audioSample.timestampUs;
            // if it's end-of-stream
            if (audioSample.endOfStream) {
                audioBuffer.ended = true;
            }
        }

        boolean hasMoreVideoFrames;
        while (true) {
            // For video the stop test is the ended flag or a direct timestamp comparison. With a
            // target of 12,000,000, a last timestamp of 11,980,000 keeps feeding, while 12,000,000
            // stops.
            if (videoBuffer.ended || videoBuffer.lastTimestampUs >= allowedRangeInUs) {
                hasMoreVideoFrames = true;
                break;
            }
            final ReceiveBuffer receiveBuffer = ((CacheMediaSource) mediaSource).receiveBuffer;
            MediaSample videoSample = null;
            if (receiveBuffer.state == ReceiveBuffer.ReceiveState.RECEIVED_METADATA) {
                final boolean needsMoreSamples;
                synchronized (receiveBuffer.videoLock) {
                    final ArrayDeque<MediaSample> samples = receiveBuffer.videoSamples;
                    if (!samples.isEmpty()) {
                        videoSample = samples.pollFirst();
                    }
                    needsMoreSamples = samples.size() < 3;
                }
                if (needsMoreSamples) {
                    ((FrameReader) receiveBuffer.frameReader).requestMoreSamples();
                }
            }
            if (videoSample == null) {
                hasMoreVideoFrames = false;
                break;
            }
            videoBuffer.samples.addLast(videoSample);
            videoBuffer.lastTimestampUs = videoSample.timestampUs;
            // if it's end-of-stream
            if (videoSample.endOfStream) {
                videoBuffer.ended = true;
            }
        }
        // The result is true only when both buffers reached the target or ended.
        return hasMoreAudioFrames && hasMoreVideoFrames;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getCurrentPosition() {
        // Integer division truncates microseconds to milliseconds: 1,234,999 µs gives 1234.
        return (int)(playbackInfo.positionUs / 1000L);
    }

    @Override
    public void resumeRendering() {
        // Runs directly on the caller's thread. It drops back to the matching surface-requesting
        // state so that the next onSurfaceCreated hands over a surface again. In the playing
        // states it also stops the clock, the renderer and the audio. Handled states end by
        // stopping the video controller; all other states return first.
        switch (state) {
        case FIRST_FRAME_RENDERING:
            state = PlayerState.REQUESTING_SURFACE_FOR_FIRST_FRAME;
            break;
        case VIDEO_PREPARING:
        case AUDIO_PREPARING:
        case PLAYING:
            state = PlayerState.REQUESTING_SURFACE_FOR_PLAYING;
            stopFrameClock();
            renderer.stop();
            audioController.stop(playbackInfo);
            break;
        default:
            return;
        }
        videoController.stop(playbackInfo);
    }

    /**
     * When no animator is set, this does nothing, so a second call finds null and returns.
     */
    public final void stopFrameClock() {
        final FrameClock clock = frameClock;
        final TimeAnimator animator = clock.animator;
        if (animator != null) {
            animator.end();
            clock.animator = null;
        }
    }

}
