/*
 * Shared REAL cues with ratios 0.0, 0.5 and 1.0 that every AdViewabilityTracker adds. Each uses
 * SUCCESSION with zero delay, so it fires on the first viewability update whose ratio check
 * passes.
 */
package com.elvovia.ad.r0.tracking;

import androidx.annotation.NonNull;

import com.elvovia.ad.core.ad.cue.AdCue;
import com.elvovia.ad.core.ad.cue.CueTrigger;
import com.elvovia.ad.core.ad.cue.CueType;

public class TrackingConstants {

    @NonNull public static final AdCue realStart = new AdCue(CueType.REAL, CueTrigger.SUCCESSION, 0, 0.0);
    @NonNull public static final AdCue realHalf = new AdCue(CueType.REAL, CueTrigger.SUCCESSION, 0, 0.5);
    @NonNull public static final AdCue realFull = new AdCue(CueType.REAL, CueTrigger.SUCCESSION, 0, 1.0);

}
