/*
 * Runnable that reports the player's position, read when it runs, to the MovieController's event
 * listener as a rendered-frame event.
 */
package com.elvovia.ad.cache.player;

import com.elvovia.ad.MovieController;

public class RenderRunnable implements Runnable {
    public final MoviePlayer player;

    public RenderRunnable(MoviePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        MovieController controller = (MovieController) player.listener;
        int position = player.getCurrentPosition();
        controller.eventListener.onFrameRendered(position);
    }
}
