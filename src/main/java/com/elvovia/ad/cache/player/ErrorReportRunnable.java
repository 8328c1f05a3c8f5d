/*
 * Delivers the DetailedError held by a PlayerErrorListener to its player's listener, which the
 * cast requires to be a MovieController.
 */
package com.elvovia.ad.cache.player;

import com.elvovia.ad.MovieController;

public class ErrorReportRunnable implements Runnable {
    public final PlayerErrorListener source;

    public ErrorReportRunnable(PlayerErrorListener source) {
        this.source = source;
    }

    @Override
    public void run() {
        ((MovieController) this.source.player.listener).onPlayerError(source.error);
    }
}
