/*
 * Wraps a queued request with its retry state, which the worker reads and updates.
 */
package com.elvovia.ad.r0.request;

import androidx.annotation.NonNull;

import com.elvovia.ad.Logger2;

public class RequestEntry {
    public enum EntryResult {
        SUCCESS, TRY_AGAIN, GIVE_UP
    }

    @NonNull
    public final Request2 request;
    @NonNull
    public final Logger2 logger;
    /**
     * Epoch milliseconds before which the entry is not taken; 0 makes it due immediately.
     */
    public long nextAttemptTime;
    /**
     * Number of retries already scheduled; once it has reached 3, one more failed execute makes
     * the worker give up.
     */
    public int attemptCount;

    public RequestEntry(@NonNull Request2 request, @NonNull Logger2 logger) {
        this.request = request;
        this.logger = logger;
        this.nextAttemptTime = 0L;
        this.attemptCount = 0;
    }
}
