/*
 * Immutable record of one ad playback event: the ad content, elapsed time, event index, whether it
 * completed, and its owning session, all fixed at construction.
 */
package com.elvovia.ad.core;

import androidx.annotation.NonNull;

import com.elvovia.ad.playback.ad.AdContent;

public class AdEvent {
    @NonNull
    public final AdContent type;
    public final long elapsedTime;
    public final int index;
    public final boolean completed;

    @NonNull
    public final AdSession session;

    public AdEvent(@NonNull AdContent adContent, long elapsedTime, int eventIndex, boolean completed, @NonNull AdSession session) {
        this.type = adContent;
        this.elapsedTime = elapsedTime;
        this.index = eventIndex;
        this.completed = completed;
        this.session = session;
    }
}
