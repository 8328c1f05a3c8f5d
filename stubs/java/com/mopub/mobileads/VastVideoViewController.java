// Stand-in for MoPub's VAST video screen controller: its player, its progress and countdown
// widgets (plain values, no views), the skip delay, and the listeners told when the video is
// prepared and when the companion ads are ready.
package com.mopub.mobileads;

import android.content.Context;

import androidx.media2.player.MediaPlayer;

public class VastVideoViewController {
	final Context i;
	final VideoListener l;
	private final CompanionListener companionListener;
	private final MediaPlayer mediaPlayer = new MediaPlayer();
	private final ProgressBarWidget progressBarWidget = new ProgressBarWidget();
	private final RadialCountdownWidget radialCountdownWidget = new RadialCountdownWidget();
	private int showCloseButtonDelay;
	private boolean calibrationDone;

	public VastVideoViewController(Context context, VideoListener videoListener, CompanionListener companionListener,
			int showCloseButtonDelay) {
		this.i = context;
		this.l = videoListener;
		this.companionListener = companionListener;
		this.showCloseButtonDelay = showCloseButtonDelay;
	}

	CompanionListener b() {
		return companionListener;
	}

	// The skip delay never runs past the end of the video.
	void adjustSkipOffset() {
		int duration = (int) mediaPlayer.getDuration();
		if (duration > 0 && showCloseButtonDelay > duration) {
			showCloseButtonDelay = duration;
		}
	}

	MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	ProgressBarWidget getProgressBarWidget() {
		return progressBarWidget;
	}

	RadialCountdownWidget getRadialCountdownWidget() {
		return radialCountdownWidget;
	}

	int getShowCloseButtonDelay() {
		return showCloseButtonDelay;
	}

	void setCalibrationDone(boolean calibrationDone) {
		this.calibrationDone = calibrationDone;
	}

	public interface VideoListener {
		void onVideoPrepared(long durationMillis);
	}

	public interface CompanionListener {
		void onCompanionAdsReady(Context context, int durationMillis);
	}

	static class ProgressBarWidget {
		int durationMillis;
		int skipOffsetMillis;
		boolean visible;

		void calibrateAndMakeVisible(int durationMillis, int skipOffsetMillis) {
			this.durationMillis = durationMillis;
			this.skipOffsetMillis = skipOffsetMillis;
			visible = true;
		}
	}

	static class RadialCountdownWidget {
		int initialCountdownMillis;
		int remainingMillis;
		boolean visible;

		void calibrateAndMakeVisible(int initialCountdownMillis) {
			this.initialCountdownMillis = initialCountdownMillis;
			remainingMillis = initialCountdownMillis;
			visible = true;
		}

		void updateCountdownProgress(int initialCountdownMillis, int currentPositionMillis) {
			remainingMillis = Math.max(initialCountdownMillis - currentPositionMillis, 0);
		}
	}
}
