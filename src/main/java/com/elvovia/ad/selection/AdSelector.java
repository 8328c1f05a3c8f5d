/*
 * Picks one ad for a load from the candidates in LoadParams, or gives the reason none was picked.
 * A random draw first suppresses a share of requests by the slot's sampling rate. The remaining
 * candidates are filtered by targeting, expiry, time windows, slot lists, weight and cache state.
 * They are then drawn at random in proportion to their weight until the registry yields a handle.
 * When nothing is chosen, an error stored in the shared ResponseHolder is taken and cleared, with
 * NO_CACHED_AD as the fallback.
 */
package com.elvovia.ad.selection;

import androidx.annotation.NonNull;

import com.elvovia.ad.AdFormat;
import com.elvovia.ad.core.AdEvent;
import com.elvovia.ad.core.CachePolicy;
import com.elvovia.ad.core.CacheStatus;
import com.elvovia.ad.core.DetailedError;
import com.elvovia.ad.core.ErrorCode;
import com.elvovia.ad.core.ResponseHolder;
import com.elvovia.ad.core.content.TimeRange;
import com.elvovia.ad.load.AdHandle;
import com.elvovia.ad.load.AdHandleRegistry;
import com.elvovia.ad.load.AdRequest2;
import com.elvovia.ad.load.LoadParams;
import com.elvovia.ad.core.util.HttpResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdSelector {

    @NonNull public final CachePolicy cachePolicy;
    @NonNull public final AdHandleRegistry storage;
    @NonNull public final Random random;
    /**
     * Read and cleared under its lock; selectAd consumes pendingResponse only when it returns
     * without an ad.
     */
    @NonNull public final ResponseHolder pendingAd;

    public AdSelector(
            @NonNull CachePolicy cachePolicy,
            @NonNull AdHandleRegistry storage,
            @NonNull Random random,
            @NonNull ResponseHolder pendingAd) {
        this.cachePolicy = cachePolicy;
        this.storage = storage;
        this.random = random;
        this.pendingAd = pendingAd;
    }

    public HttpResult<AdHandle> selectAd(@NonNull LoadParams loadParams) {
        AdRequest2 request = loadParams.request;
        // 1. check if downsampling happens
        if (this.random.nextDouble() < loadParams.tracker.samplingRate) {
            return HttpResult.failureOf(ErrorCode.SUPPRESSED);
        }

        // 2. pick up the ads that can be shown in this slot now
        ArrayList<AdEvent> candidates = new ArrayList<AdEvent>();
        for (AdEvent candidate : loadParams.obstructions) {
            String slotId = request.slotId;
            AdFormat format = request.format;
            // timeoutMillis serves as the current time for every check below: expiry, time ranges
            // and elapsedTime.
            long now = loadParams.timeoutMillis;
            boolean selectable = false;
            if (this.cachePolicy.isTargeted(candidate.type, slotId, format)
                    && candidate.type.expiry >= now) {
                boolean inTimeRange = true;
                List<TimeRange> timeRanges = candidate.type.timeRanges;
                // With ranges present, now must fall in at least one half-open range: ranges [100,
                // 200) and [300, 400) accept 150 and 300 but reject 200. A null or empty list sets
                // no limit.
                if (timeRanges != null && timeRanges.size() > 0) {
                    inTimeRange = false;
                    for (TimeRange range : candidate.type.timeRanges) {
                        if (range.start <= now && now < range.end) {
                            inTimeRange = true;
                            break;
                        }
                    }
                }
                if (inTimeRange && this.cachePolicy.config.supportedFormats.contains(format)) {
                    List<String> excludedSlotIds = candidate.type.excludedSlotIds;
                    if (excludedSlotIds == null || !excludedSlotIds.contains(slotId)) {
                        List<String> allowedSlotIds = candidate.type.allowedSlotIds;
                        // A null allowed list admits every slot that is not excluded. index must
                        // be positive because it is the weight in the draw below, where a zero
                        // weight could never be picked.
                        if ((allowedSlotIds == null || allowedSlotIds.contains(slotId))
                                && candidate.index > 0) {
                            // session holds the cache status here, and only COMPLETE or ENOUGH ads
                            // qualify.
                            CacheStatus cacheStatus = (CacheStatus) candidate.session;
                            if ((cacheStatus == CacheStatus.COMPLETE
                                            || cacheStatus == CacheStatus.ENOUGH)
                                    && candidate.elapsedTime <= now) {
                                selectable = true;
                            }
                        }
                    }
                }
            }
            if (selectable) {
                candidates.add(candidate);
            }
        }

        while (candidates.size() > 0) {
            // 3. choose a candidate with a probability proportional to its weight
            double[] lowerBoundMaps = new double[candidates.size()];
            double upperBound = 0;
            {
                int filledIndex = 0;
                for (AdEvent candidate : candidates) {
                    lowerBoundMaps[filledIndex] = upperBound;
                    upperBound += candidate.index;
                    filledIndex++;
                }
            }
            double p = this.random.nextDouble() * upperBound;
            int chosenIndex = lowerBoundMaps.length - 1;
            for (int i = 0; i < lowerBoundMaps.length - 1; i++) {
                if (lowerBoundMaps[i] <= p && p < lowerBoundMaps[i + 1]) {
                    chosenIndex = i;
                    break;
                }
            }
            // Removing the chosen candidate shortens each pass, so the loop ends after at most one
            // try per candidate when createHandle keeps returning null.
            AdEvent candidate = candidates.remove(chosenIndex);
            // 4. create a handle for the chosen ad
            AdHandle handle = this.storage.createHandle(candidate.type);
            if (handle != null) {
                return HttpResult.success(handle);
            }
            // try others
        }
        ResponseHolder holder = pendingAd;
        DetailedError error;

        // Taking and clearing under the lock means a stored error is reported to one failed
        // selection only.
        synchronized (holder.lock) {
            error = holder.pendingResponse;
            holder.pendingResponse = null;
        }
        return HttpResult.failure(error == null ? new DetailedError(ErrorCode.NO_CACHED_AD) : error);
    }
}
