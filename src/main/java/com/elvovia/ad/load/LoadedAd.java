/*
 * Holds the result of a successful load: the handle and its ad, the settings, playback config,
 * request, asset snapshot and any OMID session. deactivate releases the ad's concurrency slot and
 * marks its assets inactive.
 */
package com.elvovia.ad.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.elvovia.ad.playback.ad.AdContent;
import com.elvovia.ad.playback.ad.resource.PlaybackConfig;
import com.elvovia.ad.core.asset.AssetMap;
import com.elvovia.ad.core.asset.AssetView;
import com.elvovia.ad.r0.media.MediaConfig;
import com.elvovia.ad.core.omid.OmidSession;

public final class LoadedAd {
    @NonNull public final AdHandle handle;
    @NonNull public final AdContent ad;
    @NonNull public final MediaConfig settings;
    @NonNull public final PlaybackConfig adConfig;
    @NonNull public final AdRequest2 request;
    @NonNull public final AssetMap assets;
    @NonNull public final AssetView assetView;
    @Nullable public final OmidSession omidSession;
    public final boolean hasVerification;
    public long creationTime;

    /**
     * Setting handle.active under the handle's lock matches AdHandleRegistry.createHandle, which
     * reads the flag under that same lock, so later createHandle calls stop counting this ad.
     */
    public void deactivate() {
        synchronized (this.handle) {
            this.handle.active = false;
        }
        assets.active = false;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    public LoadedAd(
            @NonNull AdHandle handle,
            @NonNull MediaConfig settings,
            @NonNull PlaybackConfig adConfig,
            @NonNull AdRequest2 request,
            @NonNull AssetMap assets,
            @Nullable OmidSession omidSession,
            boolean preloaded) {
        this.handle = handle;
        this.ad = handle.ad;
        this.settings = settings;
        this.adConfig = adConfig;
        this.request = request;
        this.assets = assets;
        this.assetView = new AssetView(assets);
        this.omidSession = omidSession;
        // hasVerification takes the preloaded argument given to loadAd.
        this.hasVerification = preloaded;
        this.creationTime = 0L;
    }
}
