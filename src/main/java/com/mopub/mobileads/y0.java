/*
 * Runnable that hands the media player's duration to the controller, adjusts the skip offset and
 * sets full volume. It then calibrates companion ads, the progress bar and the radial countdown
 * from the player's duration and position, and marks calibration done. Each run reads duration and
 * position afresh from the player.
 */
package com.mopub.mobileads;

import androidx.media2.player.MediaPlayer;

import java.util.concurrent.Executor;

final class y0 implements Runnable {
    final MediaPlayer a;
    final VastVideoViewController b;
    final Executor c;

    y0(final MediaPlayer mediaPlayer,
       final VastVideoViewController controller,
       final Executor executor) {
        this.a = mediaPlayer;
        this.b = controller;
        this.c = executor;
    }
    @Override
    public void run() {
        b.l.onVideoPrepared(a.getDuration());

        b.adjustSkipOffset();

        b.getMediaPlayer().setPlayerVolume(1.0f);

        // initial calibration
        b.b().onCompanionAdsReady(b.i, (int) a.getDuration());

        // The (int) casts narrow the player's long duration, and the close-button delay sizes both
        // widgets.
        b.getProgressBarWidget().calibrateAndMakeVisible((int) a.getDuration(),
                b.getShowCloseButtonDelay());
        b.getRadialCountdownWidget().calibrateAndMakeVisible(
                b.getShowCloseButtonDelay());
        // Runs after calibrateAndMakeVisible, so the countdown starts from the player's current
        // position.
        b.getRadialCountdownWidget().updateCountdownProgress(
                b.getShowCloseButtonDelay(),
                (int) a.getCurrentPosition());
        // Set last, so calibration reads as done only after every widget above is set up.
        b.setCalibrationDone(true);
    }
}
