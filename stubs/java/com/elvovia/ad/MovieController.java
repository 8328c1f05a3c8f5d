// Stand-in for the Five SDK's movie controller: the player's listener, which hands the player's
// progress, renders and seeks on to its event listener.
package com.elvovia.ad;

import com.elvovia.ad.cache.player.MoviePlayer;
import com.elvovia.ad.cache.player.Player;
import com.elvovia.ad.core.DetailedError;

public class MovieController implements Player.Listener {
	public final EventListener eventListener;
	public DetailedError error;
	public MoviePlayer player;

	public MovieController(EventListener eventListener) {
		this.eventListener = eventListener;
	}

	public void onPlayerError(DetailedError error) {
		this.error = error;
	}

	public void onPlayerUpdated(MoviePlayer player) {
		this.player = player;
	}

	public interface EventListener {
		void onProgressUpdated(int positionMs);

		void onFrameRendered(int positionMs);

		void onSeeked(int positionMs);
	}
}
