// Stand-in for the Five SDK's report that a movie player is prepared: its controller is told the
// player changed.
package com.elvovia.ad.cache.player;

import com.elvovia.ad.MovieController;

public class PreparedRunnable implements Runnable {
	private final MoviePlayer player;

	public PreparedRunnable(MoviePlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		((MovieController) player.listener).onPlayerUpdated(player);
	}
}
