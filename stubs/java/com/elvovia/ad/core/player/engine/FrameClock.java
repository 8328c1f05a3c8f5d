// Stand-in for the Five SDK's playback clock: while it runs, each animation tick moves the player's
// position on from where it started.
package com.elvovia.ad.core.player.engine;

import android.animation.TimeAnimator;

import com.elvovia.ad.cache.player.MoviePlayer;

public class FrameClock implements TimeAnimator.TimeListener {
	private final MoviePlayer player;
	public TimeAnimator animator;
	public boolean running;
	public boolean audioSync = true;
	public long startPositionUs;
	public long elapsedUs;

	public FrameClock(MoviePlayer player) {
		this.player = player;
	}

	@Override
	public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
		if (running) {
			elapsedUs += deltaTime * 1000L;
			player.playbackInfo.positionUs = startPositionUs + elapsedUs;
		}
	}

	public interface FrameClockListener {
	}
}
