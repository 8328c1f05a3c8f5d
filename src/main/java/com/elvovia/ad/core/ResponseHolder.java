/*
 * Keeps the latest DetailedError in pendingResponse, guarded by lock. Each setResponse replaces
 * the previous value, so only the last response survives. Readers must synchronize on the same
 * lock.
 */
package com.elvovia.ad.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.Logger2;

public class ResponseHolder {
    @NonNull public final Object lock;
    @NonNull public final Logger2 config;
    @Nullable public DetailedError pendingResponse;

    public void setResponse(String locationKey, @NonNull DetailedError detailedError) {
        // describe() runs before the lock is taken, so its work does not lengthen the time the
        // lock is held.
        detailedError.describe();
        synchronized (lock) {
            pendingResponse = detailedError;
        }
    }

    public ResponseHolder(@NonNull Logger2 config) {
        this.lock = new Object();
        this.config = config;
        pendingResponse = null;
    }
}
