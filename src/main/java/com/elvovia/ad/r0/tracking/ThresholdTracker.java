/*
 * Pairs one cue with the callback to fire when it is met, plus the mutable progress state that
 * AdViewabilityTracker updates on each report.
 */
package com.elvovia.ad.r0.tracking;

import androidx.annotation.NonNull;

import com.elvovia.ad.Logger2;
import com.elvovia.ad.core.ad.CcidProvider;
import com.elvovia.ad.core.ad.cue.AdCue;

public class ThresholdTracker {

    @NonNull public final Logger2 logger;
    @NonNull
    public final AdCue threshold;
    @NonNull
    public final ThresholdCallback callback;

    @NonNull public final CcidProvider ccidProvider;

    public interface ThresholdCallback {
        void onThreshold(long mediaMs, @NonNull AdCue cueReached);
    }

    public ThresholdTracker(@NonNull Logger2 logger, @NonNull AdCue threshold, @NonNull ThresholdCallback callback, @NonNull CcidProvider ccidProvider) {
        this.logger = logger;
        this.threshold = threshold;
        this.callback = callback;
        this.ccidProvider = ccidProvider;
        this.lastPositionMs = 0;
        this.elapsedMs = 0;
        this.playing = false;
        this.reached = false;
    }

    /**
     * Progress starts at zero and not playing. AdViewabilityTracker only ever sets reached to true
     * and skips reached trackers, so through it each callback fires at most once.
     */
    public long lastPositionMs;
    public long elapsedMs;
    public boolean playing;
    public boolean reached;
}
