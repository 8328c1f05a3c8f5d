/*
 * Runs a Callback on the handler thread it was posted to, passing it the player's playbackInfo,
 * and turns any Throwable from it into an error report instead of letting it escape run().
 */
package com.elvovia.ad.cache.player;

import androidx.annotation.NonNull;

import com.elvovia.ad.core.DetailedError;
import com.elvovia.ad.core.ErrorCode;
import com.elvovia.ad.core.util.Callback;

public class CallbackTask implements Runnable {
    public final Callback callback;
    public final MoviePlayer player;

    public CallbackTask(@NonNull final MoviePlayer player, @NonNull final Callback callback) {
        this.player = player;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            callback.call(player.playbackInfo);
        } catch (Throwable t) {
            DetailedError runUncaughtException = new DetailedError(ErrorCode.PARTIAL_CACHE_MOVIE_PLAYER_ERROR_UNCAUGHT_EXCEPTION, null, t, null);
            PlayerErrorListener errorListener = new PlayerErrorListener(player, runUncaughtException);
            // postAtFrontOfQueue makes the report run before any work already waiting on the work
            // handler, and wrapping it in SafeCallbackTask means a failing error listener does not
            // start another round of reports.
            player.workHandler.postAtFrontOfQueue(new SafeCallbackTask(player, errorListener));
        }
    }
}
