/*
 * Carries one ad request's identity, its slot and app, the caller's AdRequestInfo and the
 * cache-preference and reload flags, as built by AdLoader.createRequest.
 */
package com.elvovia.ad.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.elvovia.ad.AdFormat;
import com.elvovia.ad.AdRequestInfo;

public class AdRequest2 {

    @NonNull public final String requestId;
    @NonNull public final String appId;
    @NonNull public final String slotId;
    public final boolean preferCache;
    public final boolean forceReload;
    @NonNull public final AdRequestInfo loadParams;
    /**
     * Mutable after construction: used starts false, format starts null and nativeApi starts false
     * until other code sets them.
     */
    public boolean used = false;
    @Nullable public AdFormat format;
    public boolean nativeApi;

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    public AdRequest2(
            @NonNull String requestId,
            @NonNull String appId,
            @NonNull String slotId,
            @NonNull AdRequestInfo loadParams,
            boolean preferCache,
            boolean forceReload) {
        this.requestId = requestId;
        this.appId = appId;
        this.slotId = slotId;
        this.loadParams = loadParams;
        this.preferCache = preferCache;
        this.forceReload = forceReload;
    }
}
