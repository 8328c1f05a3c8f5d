/*
 * Runnable that reads the player's current position when it runs and reports it as progress to the
 * MovieController's event listener.
 */
package com.elvovia.ad.cache.player;

import com.elvovia.ad.MovieController;

public class ProgressUpdateRunnable implements Runnable {
    public final MoviePlayer player;

    public ProgressUpdateRunnable(MoviePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        MovieController controller = (MovieController) player.listener;
        int position = player.getCurrentPosition();
        controller.eventListener.onProgressUpdated(position);
    }
}
