/*
 * Adapter that forwards each threshold hit to PlaybackListener.onEventReached with both the media
 * time and the cue reached. AdViewabilityTracker attaches it to every event cue.
 */
package com.elvovia.ad.r0.tracking;

import androidx.annotation.NonNull;

import com.elvovia.ad.core.ad.cue.AdCue;

public class EventReachedListener implements ThresholdTracker.ThresholdCallback {
    public EventReachedListener(PlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onThreshold(long mediaMs, @NonNull AdCue cueReached) {
        this.listener.onEventReached(mediaMs, cueReached);
    }

    public final PlaybackListener listener;
}
