/*
 * Adapter that forwards a threshold hit to PlaybackListener.onMoviePosition, passing the media
 * time and dropping the cue. AdViewabilityTracker attaches it to the main frame cue.
 */
package com.elvovia.ad.r0.tracking;

import androidx.annotation.NonNull;

import com.elvovia.ad.core.ad.cue.AdCue;

public class MoviePositionListener implements ThresholdTracker.ThresholdCallback {

    public MoviePositionListener(PlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onThreshold(long mediaMs, @NonNull AdCue cueReached) {
        this.listener.onMoviePosition(mediaMs);
    }

    public final PlaybackListener listener;
}
