/*
 * Groups the inputs for playing one ad: the request, content, cue settings and display mode. It
 * also holds the skip and mute flags, start and end positions and a ratio, all fixed at
 * construction.
 */
package com.elvovia.ad.r0.tracking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.load.AdRequest2;
import com.elvovia.ad.playback.ad.AdContent;
import com.elvovia.ad.core.ad.cue.AdCue;
import com.elvovia.ad.core.ad.cue.CueSettings;

import java.util.Map;

public class PlaybackParams {
    @NonNull
    public final AdRequest2 requestInfo;
    @NonNull
    public final AdContent ad;
    @NonNull
    public final CueSettings cueSettings;
    @NonNull
    public final DisplayMode displayMode;
    public final boolean skippable;
    public final boolean muteOnStart;
    /**
     * Both positions are stored as given, with no check of their order or range.
     */
    public final long startPosition;
    public final long endPosition;
    /**
     * ended, paused, pendingCue and extras are not set here, so they start as false or null until
     * callers change them.
     */
    public boolean ended;
    public final double ratio;
    public boolean paused;
    @Nullable
    public AdCue pendingCue;
    @Nullable
    public Map<String, String> extras;

    public PlaybackParams(
        @NonNull AdContent ad,
        @NonNull AdRequest2 requestInfo,
        @NonNull CueSettings cueSettings,
        @NonNull DisplayMode displayMode,
        boolean skippable,
        boolean muteOnStart,
        long startPosition,
        long endPosition,
        double ratio) {
        this.requestInfo = requestInfo;
        this.ad = ad;
        this.cueSettings = cueSettings;
        this.displayMode = displayMode;
        this.skippable = skippable;
        this.muteOnStart = muteOnStart;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.ratio = ratio;
    }
}
