/*
 * Runnable that tells the player's listener, cast to MovieController, that this player was
 * updated.
 */
package com.elvovia.ad.cache.player;

import com.elvovia.ad.MovieController;

public class PlayerUpdateRunnable implements Runnable {
    public final MoviePlayer player;

    public PlayerUpdateRunnable(MoviePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        ((MovieController) player.listener).onPlayerUpdated(player);
    }
}
