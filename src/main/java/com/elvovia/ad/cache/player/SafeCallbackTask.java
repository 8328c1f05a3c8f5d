package com.elvovia.ad.cache.player;

import androidx.annotation.NonNull;

import com.elvovia.ad.core.DetailedError;
import com.elvovia.ad.core.ErrorCode;
import com.elvovia.ad.core.util.Callback;

public class SafeCallbackTask implements Runnable {
    public final Callback callback;
    public final MoviePlayer player;

    public SafeCallbackTask(@NonNull final MoviePlayer moviePlayer, @NonNull final Callback callback) {
        player = moviePlayer;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Used to deliver error listeners. If the callback throws, an error report is posted at the
        // front the same way, unless the callback is itself an error report; nothing propagates out
        // of run().
        try {
            callback.call(player.playbackInfo);
        } catch (Throwable t) {
            DetailedError error;
            error = new DetailedError(ErrorCode.PARTIAL_CACHE_MOVIE_PLAYER_ERROR_UNCAUGHT_EXCEPTION, null, t, null);
            PlayerErrorListener errorListener = new PlayerErrorListener(player, error);
            if (!(callback instanceof PlayerErrorListener)) {
                player.workHandler.postAtFrontOfQueue(new SafeCallbackTask(player, errorListener));
            }
        }
    }
}
