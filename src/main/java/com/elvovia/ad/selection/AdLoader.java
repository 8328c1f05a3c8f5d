/*
 * Turns a load request for a slot into a loaded ad, or into an error passed to an AdEventListener.
 * loadAd first builds a candidate for every ad in the current response, with its available time,
 * its weight in the requested slot and how much of its resources are cached. It then resolves the
 * slot's config from the media config into LoadParams. A synchronous call selects through
 * AdSelector and loads through AdManager on the caller's thread. An asynchronous call either
 * selects at once and posts the result to the main thread, or, for preloading slots, hands the
 * params to a download thread.
 */
package com.elvovia.ad.selection;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.AdType;
import com.elvovia.ad.core.AdCollection;
import com.elvovia.ad.core.AdDownloader;
import com.elvovia.ad.core.AdEvent;
import com.elvovia.ad.core.AdEventListener;
import com.elvovia.ad.core.CachePolicy;
import com.elvovia.ad.core.CacheStatus;
import com.elvovia.ad.core.DetailedError;
import com.elvovia.ad.core.DownloadRunnable;
import com.elvovia.ad.core.ErrorCode;
import com.elvovia.ad.core.cache.AdResponse;
import com.elvovia.ad.core.cache.AssetValue;
import com.elvovia.ad.playback.ad.AdContent;
import com.elvovia.ad.playback.ad.AdScore;
import com.elvovia.ad.playback.ad.AssetKey;
import com.elvovia.ad.core.content.CcInfo;
import com.elvovia.ad.load.AdHandle;
import com.elvovia.ad.load.AdHandleRegistry;
import com.elvovia.ad.core.load.AdManager;
import com.elvovia.ad.load.AdRequest2;
import com.elvovia.ad.load.LoadParams;
import com.elvovia.ad.load.LoadedAd;
import com.elvovia.ad.r0.media.MediaConfig;
import com.elvovia.ad.r0.media.TrackerInfo;
import com.elvovia.ad.storage.ResourceCache;
import com.elvovia.ad.core.util.HttpResult;
import com.elvovia.ad.core.view.popup.ShowPopupRunnable;
import com.elvovia.ad.core.view.session.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdLoader {

    private static final String TAG = AdLoader.class.toString();

    @NonNull
    public final AdManager adManager;
    @NonNull
    public final CachePolicy cachePolicy;
    @NonNull
    public final AdHandleRegistry storage;
    @NonNull
    public final AdDownloader downloader;
    @NonNull
    public final AdSelector selector;
    @NonNull
    public final ShowPopupRunnable eventSender;
    @NonNull
    public final Session reporter;
    /**
     * Bound to the main looper, so runnables posted here run on the main thread whichever thread
     * built this loader or calls loadAd.
     */
    @NonNull
    public final Handler mainHandler;

    public AdLoader(
            @NonNull AdManager adManager,
            @NonNull CachePolicy cachePolicy,
            @NonNull AdHandleRegistry storage,
            @NonNull AdDownloader downloader,
            @NonNull AdSelector selector,
            @NonNull ShowPopupRunnable eventSender,
            @NonNull Session reporter) {
        this.adManager = adManager;
        this.cachePolicy = cachePolicy;
        this.storage = storage;
        this.downloader = downloader;
        this.selector = selector;
        this.eventSender = eventSender;
        this.reporter = reporter;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Used by the asynchronous paths so the listener gets the error on the main thread instead of
     * on the calling or download thread.
     */
    public static void postError(AdLoader adLoader, DetailedError error, AdEventListener listener) {
        adLoader.mainHandler.post(new RunnableHolder(listener, error));
    }

    /**
     * When asyncLoadAd is false, every outcome reaches onLoadError or onAdLoaded on the calling
     * thread before this returns; when true, results are posted to the main handler or left to the
     * preload callback.
     */
    public void loadAd(
            boolean asyncLoadAd, @NonNull AdRequest2 request, @NonNull AdEventListener listener) {
        // listener callbacks of asynchronous loads are posted to the main thread
        long now = System.currentTimeMillis();
        AdResponse response = adManager.responseStore.getCurrent();
        AdCollection adCollection = response.adCollection;
        ResourceCache resourceCache = adManager.resourceCache;
        ArrayList<AdEvent> candidates = new ArrayList<>();
        for (AdContent ad : adCollection.ads) {
            Long availableTime = adCollection.availableTimes.get(ad.ccInfo);
            // An ad with no entry in availableTimes gets an available time of 0.
            long availableTimeMillis = availableTime != null ? availableTime : 0L;
            // weight of the ad in this slot; 1 when the slot has no scores
            int weight;
            Map<String, List<AdScore>> slotScores = adCollection.slotScores;
            if (slotScores != null && slotScores.get(request.slotId) != null) {
                // Once the slot has a score list, an ad not listed in it keeps weight 0: with
                // scores A:5 and B:2 for the slot, A gets 5, B gets 2 and any other ad 0. The
                // first matching score wins.
                weight = 0;
                for (AdScore score : adCollection.slotScores.get(request.slotId)) {
                    if (score.ccId.equals(ad.ccInfo)) {
                        weight = score.score;
                        break;
                    }
                }
            } else {
                weight = 1;
            }
            AssetValue mainAsset = resourceCache.getResource(ad.mainResource);
            ArrayList<AssetValue> subAssets = new ArrayList<>();
            for (AssetKey key : ad.resourceRefs) {
                // Every referenced resource other than the main one is treated as a sub-asset and
                // looked up in the resource cache.
                if (ad.mainResource != key) {
                    subAssets.add(resourceCache.getResource(key));
                }
            }
            // Any incomplete sub-asset makes the status NEVER; otherwise the main asset decides
            // between COMPLETE and INSUFFICIENT. For example, a movie with complete sub-assets,
            // the partial cache player policy, minimumCachedSize 500 and a cached size of 600 ends
            // as ENOUGH; with 400 cached, or if the size lookup fails, it stays INSUFFICIENT.
            CacheStatus cacheStatus = null;
            for (AssetValue subAsset : subAssets) {
                if (!subAsset.isComplete()) {
                    cacheStatus = CacheStatus.NEVER;
                    break;
                }
            }
            if (cacheStatus == null) {
                if (mainAsset.isComplete()) {
                    cacheStatus = CacheStatus.COMPLETE;
                } else {
                    cacheStatus = CacheStatus.INSUFFICIENT;
                    // a partially cached movie may be enough for the partial cache player
                    if (ad.adType == AdType.MOVIE
                            && ad.cachePolicy == com.elvovia.ad.playback.ad.CachePolicy.PARTIAL_CACHE_PLAYER
                            && ad.partialCacheInfo != null) {
                        HttpResult<Integer> cachedSize = mainAsset.getCachedSize();
                        if (cachedSize.success
                                && cachedSize.value >= ad.partialCacheInfo.minimumCachedSize) {
                            cacheStatus = CacheStatus.ENOUGH;
                        }
                    }
                }
            }
            // Every ad is judged against the same now, taken once at the start, so one load sees a
            // single clock.
            boolean loadable =
                    cachePolicy.isLoadable(ad, request.slotId, request.format, cacheStatus, now);
            candidates.add(new AdEvent(ad, availableTimeMillis, weight, loadable, cacheStatus));
        }
        MediaConfig mediaConfig = response.mediaConfig;
        HttpResult<LoadParams> result;
        // Without a media config no slot can be resolved, so the request fails with
        // EMPTY_MEDIA_CONFIG.
        if (mediaConfig == null) {
            result =
                    HttpResult.failure(
                            new DetailedError(ErrorCode.EMPTY_MEDIA_CONFIG, "media config is empty"));
        } else {
            TrackerInfo slotConfig = null;
            // No break, so when several entries match both slot id and format, the last one in
            // deliverableSlots is used.
            for (TrackerInfo item : mediaConfig.deliverableSlots) {
                if (item.formats.contains(request.format) && item.slotId.equals(request.slotId)) {
                    slotConfig = item;
                }
            }
            if (slotConfig == null) {
                result =
                        HttpResult.failure(
                                new DetailedError(
                                        ErrorCode.BAD_SLOT_ID,
                                        "config for slot id " + request.slotId + " is not found"));
            } else if (!request.nativeApi || slotConfig.nativeApiAllowed) {
                result =
                        HttpResult.success(
                                new LoadParams(
                                        request,
                                        response.mediaConfig,
                                        slotConfig,
                                        candidates,
                                        adManager.getLoadContext(),
                                        now));
            } else {
                result =
                        HttpResult.failure(
                                new DetailedError(ErrorCode.LOAD_AD_ERROR_NATIVE_API_IS_NOT_ALLOWED));
            }
        }
        // Config failures are reported before any selection: posted to the main thread for
        // asynchronous loads, called directly otherwise.
        if (!result.success) {
            if (asyncLoadAd) {
                postError(this, result.error, listener);
            } else {
                listener.onLoadError(result.error);
            }
            return;
        }
        if (asyncLoadAd) {
            LoadParams loadParams = result.value;
            MediaConfig settings = loadParams.settings;
            String slotId = loadParams.request.slotId;
            TrackerInfo trackerInfo = null;
            // This lookup matches on slot id alone, ignoring the format, and takes the first
            // match, unlike the lookup above, which takes the last entry matching both.
            for (TrackerInfo item : settings.deliverableSlots) {
                if (item.slotId.equals(slotId)) {
                    trackerInfo = item;
                    break;
                }
            }
            if (trackerInfo == null) {
                DetailedError error =
                        new DetailedError(ErrorCode.AD_CHECK_ERROR_SLOT_CONFIG_NOT_FOUND);
                postError(this, error, listener);
                return;
            }
            if (!trackerInfo.preload) {
                // no preload: select an ad from what is cached now
                HttpResult<AdHandle> adSelect = this.selector.selectAd(loadParams);
                if (adSelect.success) {
                    AdHandle handle = adSelect.value;
                    // The chosen handle goes to the main thread inside AdLoadRunnable together
                    // with the params and listener.
                    this.mainHandler.post(new AdLoadRunnable(this, handle, loadParams, listener));
                } else {
                    DetailedError error = adSelect.error;
                    postError(this, error, listener);
                }
                return;
            }
            // preload: download on a background thread, the callback continues the load
            PreloadCallback callback = new PreloadCallback(this, loadParams, listener);
            // The download runs on a new thread so loadAd returns at once; the callback carries
            // this loader, the params and the listener.
            new Thread(new DownloadRunnable(this.downloader, loadParams, callback)).start();
            return;
        }
        LoadParams loadParams = result.value;
        // Synchronous path: selection, then loading through AdManager, each stopping at the first
        // error and reporting it to the listener on the calling thread.
        HttpResult<AdHandle> adSelect = this.selector.selectAd(loadParams);
        if (!adSelect.success) {
            listener.onLoadError(adSelect.error);
            return;
        }

        HttpResult<LoadedAd> adLoadResult =
                adManager.loadAd(adSelect.value, result.value, false);
        if (!adLoadResult.success) {
            listener.onLoadError(adLoadResult.error);
            return;
        }

        listener.onAdLoaded(adLoadResult.value);
    }

    @Nullable
    public final AdContent findAd(@NonNull CcInfo ccInfo, @NonNull LoadParams loadParams) {
        // Returns the first candidate ad whose ccInfo equals the given one, or null when no
        // candidate in the params matches.
        for (AdEvent obstruction : loadParams.obstructions) {
            if (ccInfo.equals(obstruction.type.ccInfo)) {
                return obstruction.type;
            }
        }
        return null;
    }
}
