package com.elvovia.ad.r0.request;

import androidx.annotation.Nullable;

/**
 * Either an entry to run now with wakeUpTime 0, or a null entry with the time to wake up next.
 */
public class NextAction {
    @Nullable
    public final RequestEntry entry;
    public final long wakeUpTime;
    public NextAction(@Nullable RequestEntry entry, long wakeUpTime) {
        this.entry = entry;
        this.wakeUpTime = wakeUpTime;
    }
}
