/*
 * Holds the media settings handed to playback: the raw JSON they came from, the tracking slots,
 * sound and playback flags, optional web view media ids and optional third-party measurement
 * settings. The constructor sets every field once. Only soundEnabled can be changed afterwards.
 */
package com.elvovia.ad.r0.media;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class MediaConfig {
    @NonNull
    public final String jsonString;

    @NonNull
    public final List<TrackerInfo> deliverableSlots;
    @NonNull
    public boolean soundEnabled;
    @Nullable
    public final List<Integer> webViewMediaIds;
    @Nullable
    public final ThirdPartyMediaFeature thirdPartyMediaFeature;

    public final boolean skippable;
    public final int maxDurationSeconds;
    public final long timeoutMillis;
    public final boolean looping;

    public MediaConfig(
            @NonNull String jsonString,
            @NonNull List<TrackerInfo> deliverableSlots,
            boolean soundEnabled,
            @Nullable List<Integer> webViewMediaIds,
            @Nullable ThirdPartyMediaFeature thirdPartyMediaFeature,
            boolean skippable,
            int maxDurationSeconds,
            long timeoutMillis,
            boolean looping
    ) {
        this.jsonString = jsonString;
        this.deliverableSlots = deliverableSlots;
        this.soundEnabled = soundEnabled;
        this.webViewMediaIds = webViewMediaIds;
        this.thirdPartyMediaFeature = thirdPartyMediaFeature;
        this.skippable = skippable;
        this.maxDurationSeconds = maxDurationSeconds;
        this.timeoutMillis = timeoutMillis;
        this.looping = looping;
    }

    @Override
    public String toString() {
        // Only the JSON, slots, sound flag, web view ids and third-party settings are printed; the
        // skip, duration, timeout and loop values do not appear in the output.
        return "MediaConfig{" +
                "jsonString='" + jsonString + '\'' +
                ", deliverableSlots=" + deliverableSlots +
                ", soundEnabled=" + soundEnabled +
                ", webViewMediaIds=" + webViewMediaIds +
                ", thirdPartyMediaFeature=" + thirdPartyMediaFeature +
                '}';
    }
}
