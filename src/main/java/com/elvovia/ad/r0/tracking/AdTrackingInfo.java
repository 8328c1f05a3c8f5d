/*
 * Holds tracking data for one ad playback. The constructor takes the ad and a timing value from an
 * optional LoadedAd, along with the request, context, autoplay flag and position. The mutable
 * fields are filled in later by callers.
 */
package com.elvovia.ad.r0.tracking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.core.BeaconUrlBuilder;
import com.elvovia.ad.core.DetailedError;
import com.elvovia.ad.core.ad.AdInfo;
import com.elvovia.ad.load.AdRequest2;
import com.elvovia.ad.load.LoadedAd;
import com.elvovia.ad.playback.ad.AdContent;

public class AdTrackingInfo {
    @Nullable public final AdContent ad;
    @NonNull public final AdRequest2 requestInfo;
    @NonNull public final DetailedError context;
    @Nullable public final Boolean autoPlay;
    public final long positionMs;
    @Nullable public final Long durationMs;
    /**
     * The constructor does not set these fields, so they start as null, or as 0 for playTime.
     */
    @Nullable public AdInfo adInfo;
    @Nullable public Long impressionTime;
    public BeaconUrlBuilder.BeaconContext beaconContext;
    @Nullable public Boolean audioEnabled;
    public long playTime;

    public AdTrackingInfo(@Nullable LoadedAd loadedAd, @NonNull AdRequest2 requestInfo, @NonNull DetailedError context, @Nullable Boolean autoPlay, long positionMs) {
        AdContent ad = null;
        Long durationMs = null;
        if (null != loadedAd) {
            ad = loadedAd.ad;
            // creationTime is read while holding the LoadedAd's monitor, which pairs with writers
            // that lock the same object. With a null LoadedAd, both ad and durationMs stay null.
            synchronized (loadedAd) {
                durationMs = loadedAd.creationTime;
            }
        }
        this.ad = ad;
        this.requestInfo = requestInfo;
        this.context = context;
        this.autoPlay = autoPlay;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
    }
}
