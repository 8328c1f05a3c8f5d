/*
 * Runs on the work thread as a Callback. It moves a MoviePlayer from INIT to WAITING_METADATA and
 * starts loading the cached media. To do so it resets the CacheMediaSource, gives it a new
 * ReceiveBuffer and a new handler on the source's looper, and posts a PrepareTask with a
 * MediaSourceLoader to that handler. Any Throwable during setup becomes an error report posted at
 * the front of the work queue.
 */
package com.elvovia.ad.cache.player;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.elvovia.ad.core.DetailedError;
import com.elvovia.ad.core.ErrorCode;
import com.elvovia.ad.core.player.engine.CacheMediaSource;
import com.elvovia.ad.core.player.engine.MediaSourceLoader;
import com.elvovia.ad.core.player.engine.PrepareTask;
import com.elvovia.ad.core.player.engine.ReceiveBuffer;
import com.elvovia.ad.core.util.Callback;

// Prepares the media source; runs on the work thread.
public class Preparer implements Callback {
    public final MoviePlayer player;

    public Preparer(@NonNull final MoviePlayer player) {
        this.player = player;
    }

    @Override
    public void call(Object playbackInfo) {
        final MoviePlayer.PlayerState state = player.state;
        // Any state other than INIT is logged and ignored, so repeated prepare calls do nothing.
        // release sets INIT before queuing its own Preparer so that this check passes.
        if (state != MoviePlayer.PlayerState.INIT) {
            player.logger.e(String.format("prepare unexpected state: %s", state.toString()));
            return;
        }
        // The state changes before setup begins. If setup throws, the player stays in
        // WAITING_METADATA, and later prepares are refused until release.
        player.state = MoviePlayer.PlayerState.WAITING_METADATA;

        try {
            final CacheMediaSource mediaSource = (CacheMediaSource) player.mediaSource;
            mediaSource.reset();
            // feedBuffers reads receiveBuffer from the source on every pass, so it picks up this
            // new buffer without any other change.
            mediaSource.receiveBuffer = new ReceiveBuffer();
            mediaSource.handler = new Handler(mediaSource.looper);
            final CacheMediaSource source = (CacheMediaSource) player.mediaSource;
            final MediaSourceLoader loader = new MediaSourceLoader(source);
            final Handler handler = source.handler;
            if (handler != null) {
                try {
                    // An IllegalStateException from posting is swallowed here rather than reaching
                    // the outer catch, so no error report is made and the player stays in
                    // WAITING_METADATA.
                    handler.post(new PrepareTask(source, loader));
                } catch (IllegalStateException e) {
                    // ignored
                }
            }
        } catch (Throwable t) {
            // The report is posted to the front of the work queue and delivered through
            // SafeCallbackTask, so it runs before callbacks that were already waiting.
            DetailedError prepare = new DetailedError(ErrorCode.PARTIAL_CACHE_MOVIE_PLAYER_ERROR_PREPARE_FAILED, null, t, null);
            PlayerErrorListener errorListener = new PlayerErrorListener(player, prepare);
            player.workHandler.postAtFrontOfQueue(new SafeCallbackTask(player, errorListener));
        }
    }
}
