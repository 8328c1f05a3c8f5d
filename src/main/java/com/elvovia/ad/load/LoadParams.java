/*
 * Bundles a request with the media settings, tracker info, obstruction events, OMID info and a
 * timeout for one ad load.
 */
package com.elvovia.ad.load;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.elvovia.ad.core.AdEvent;
import com.elvovia.ad.r0.media.MediaConfig;
import com.elvovia.ad.r0.media.TrackerInfo;

import java.util.List;

public class LoadParams {
    @NonNull public final MediaConfig settings;
    /**
     * Of these fields, AdLoader.loadAd reads only request, for its slot id and to pass on, and
     * settings, which it hands to LoadedAd.
     */
    @NonNull public final AdRequest2 request;
    @NonNull public final TrackerInfo tracker;
    @NonNull public final List<AdEvent> obstructions;
    @NonNull public final OmidInfo state;
    public final long timeoutMillis;

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    public LoadParams(
            @NonNull AdRequest2 request,
            @NonNull MediaConfig settings,
            @NonNull TrackerInfo tracker,
            @NonNull List<AdEvent> obstructions,
            @NonNull OmidInfo state,
            long timeoutMillis) {
        this.request = request;
        this.settings = settings;
        this.tracker = tracker;
        this.obstructions = obstructions;
        this.state = state;
        this.timeoutMillis = timeoutMillis;
    }
}
