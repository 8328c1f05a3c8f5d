/*
 * Adapter that forwards a threshold hit to PlaybackListener.onProgress, passing the media time and
 * dropping the cue. AdViewabilityTracker attaches it to the sub frame cue.
 */
package com.elvovia.ad.r0.tracking;

import androidx.annotation.NonNull;

import com.elvovia.ad.core.ad.cue.AdCue;

public class ProgressListener implements ThresholdTracker.ThresholdCallback {

    public ProgressListener(PlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onThreshold(long mediaMs, @NonNull AdCue cueReached) {
        this.listener.onProgress(mediaMs);
    }

    public final PlaybackListener listener;
}
