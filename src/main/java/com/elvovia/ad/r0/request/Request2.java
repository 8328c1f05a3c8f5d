/*
 * Base type for queued network requests: each subclass implements execute and returns true on
 * success, and may carry a media handle that is released once the worker is done with the request.
 */
package com.elvovia.ad.r0.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.MediaHandle;

public abstract class Request2 {
    public enum RequestType {
        /**
         * Codes set priority: the worker takes the due entry with the lowest code, so beacons (1)
         * run before ad requests (2), and error beacons (5) run last.
         */
        AdBeaconRequest(1),
        VastBeaconRequest(1),
        AdRequest(2),
        OmidJsLibRequest(3),
        MediaUserAttributeRequest(4),
        ErrorBeaconRequest(5);

        public final int code;

        RequestType(int code) {
            this.code = code;
        }
    }

    @NonNull
    public final RequestType requestType;
    @Nullable
    public final MediaHandle mediaHandle;

    public Request2(@NonNull RequestType requestType, @Nullable MediaHandle mediaHandle) {
        this.requestType = requestType;
        this.mediaHandle = mediaHandle;
    }

    public Request2(@NonNull RequestType requestType) {
        this.requestType = requestType;
        this.mediaHandle = null;
    }

    public abstract boolean execute() throws Exception;

    /**
     * Called on success or when giving up, not before a retry, so the handle stays marked in use
     * while the request waits; with no handle it does nothing.
     */
    public void releaseMedia() {
        MediaHandle mediaHandle = this.mediaHandle;
        if (mediaHandle != null) {
            synchronized (mediaHandle.lock) {
                mediaHandle.inUse = false;
            }
        }
    }

}
