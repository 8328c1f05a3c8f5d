/*
 * Describes one ad: its identity, type, policies, creative assets, playback configurations,
 * cue-linked scores and frames, and a flat list of every asset it references. Most fields are
 * final and are assigned straight from the constructor. The trailing group (extra frames,
 * verification config, concurrency count, time ranges and slot lists) is left unset by the
 * constructor and can be assigned afterwards. findResourceByKey turns a resource key into a
 * PlaybackConfig through resourceKeys. filterScores and findFrameByType pick entries by cue.
 */
package com.elvovia.ad.playback.ad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.AdType;
import com.elvovia.ad.core.ad.cue.AdCue;
import com.elvovia.ad.core.ad.cue.CueScore;
import com.elvovia.ad.core.ad.cue.ExtraFrame;
import com.elvovia.ad.core.ad.cue.Frame;
import com.elvovia.ad.core.ad.player.AdPlayerInfo;
import com.elvovia.ad.core.ad.verification.OmidConfig;
import com.elvovia.ad.core.content.TimeRange;
import com.elvovia.ad.playback.ad.resource.PlaybackConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdContent {
    @NonNull public final String adId;
    @NonNull public final AdType adType;
    @NonNull public final String adKey;
    @NonNull public final Long expiry;
    @NonNull public final CcInfo ccInfo;
    @Nullable public final CloseCondition closeCondition;
    @NonNull public final SkipPolicy skipPolicy;
    @NonNull public final Long timeout;
    /**
     * May be null. Unlike scores and frames, no method here guards it, so readers must check for
     * null.
     */
    @Nullable public final List<Creative> creatives;
    @NonNull public final PlayPolicy playPolicy;
    @NonNull public final Integer priority;
    @NonNull public final CachePolicy cachePolicy;
    @Nullable public final CacheConfig partialCacheInfo;
    @NonNull public final RedirectPolicy redirectPolicy;
    @Nullable public final String title;
    @Nullable public final String description;
    @Nullable public final List<String> impressionUrls;
    @Nullable public final List<String> clickUrls;
    public final int sequence;
    @NonNull public final AssetKey mainResource;
    @Nullable public final AssetKey endCardResource;
    @Nullable public final AssetKey iconResource;
    @Nullable public final Object extra;
    @Nullable public final String x;
    @Nullable public final String y;
    @Nullable public final String z;
    @Nullable public final String sourceName;
    /**
     * Pairs resource key strings with numeric slot ids. findResourceByKey uses it as the first
     * step of a lookup into playbackConfigs.
     */
    @NonNull public final List<ResourceKey> resourceKeys;
    /**
     * Each config is found by its slot, which is compared with a ResourceKey id.
     */
    @NonNull public final List<PlaybackConfig> playbackConfigs;
    /**
     * Null means no scores. In that case filterScores returns an empty list instead of failing.
     */
    @Nullable public final List<CueScore> scores;
    public final double ratio;
    @NonNull public final Frame mainFrame;
    @NonNull public final Frame subFrame;
    /**
     * Searched by findFrameByType. Null is treated the same as an empty list.
     */
    @Nullable public final List<Frame> frames;
    @Nullable public final AdPlayerInfo layout;
    @Nullable public final String extraId;

    // 上記のオブジェクトから集めた、参照されるアセットの一覧。
    @NonNull
    public final List<AssetKey> resourceRefs;
    /**
     * This field and the ones below are not set by the constructor. The object fields start as
     * null.
     */
    @Nullable public List<ExtraFrame> extraFrames;
    @Nullable public OmidConfig omidConfig;
    /**
     * Not set by the constructor, so it starts at 0 until assigned.
     */
    public int maxConcurrentCount;
    @Nullable public List<TimeRange> timeRanges;
    @Nullable public List<String> excludedSlotIds;
    @Nullable public List<String> allowedSlotIds;

    public AdContent(@NonNull String adId,
                     @NonNull AdType adType,
                     @NonNull String adKey,
                     @NonNull Long expiry,
                     @NonNull CcInfo ccInfo,
                     @Nullable CloseCondition closeCondition,
                     @NonNull SkipPolicy skipPolicy,
                     @NonNull Long timeout,
                     @Nullable List<Creative> creatives,
                     @NonNull PlayPolicy playPolicy,
                     @NonNull Integer priority,
                     @NonNull CachePolicy cachePolicy,
                     @Nullable CacheConfig partialCacheInfo,
                     @NonNull RedirectPolicy redirectPolicy,
                     @Nullable String title,
                     @Nullable String description,
                     @Nullable List<String> impressionUrls,
                     @Nullable List<String> clickUrls,
                     int sequence,
                     @NonNull AssetKey mainResource,
                     @Nullable AssetKey endCardResource,
                     @Nullable AssetKey iconResource,
                     @Nullable AssetKey extraAssetKeyA,
                     @Nullable AssetKey extraAssetKeyB,
                     @Nullable String unusedString,
                     @Nullable Object extra,
                     @Nullable String x,
                     @Nullable String y,
                     @Nullable String z,
                     @Nullable String sourceName,
                     @NonNull List<ResourceKey> resourceKeys,
                     @NonNull List<PlaybackConfig> playbackConfigs,
                     @Nullable List<CueScore> scores,
                     double ratio,
                     @NonNull Frame mainFrame,
                     @NonNull Frame subFrame,
                     @Nullable List<Frame> frames,
                     @Nullable AdPlayerInfo layout,
                     @Nullable String extraId,
                     @NonNull List<AssetKey> resourceRefs) {
        this.adId = adId;
        this.adType = adType;
        this.adKey = adKey;
        this.expiry = expiry;
        this.ccInfo = ccInfo;
        this.closeCondition = closeCondition;
        this.skipPolicy = skipPolicy;
        this.timeout = timeout;
        this.creatives = creatives;
        this.playPolicy = playPolicy;
        this.priority = priority;
        this.cachePolicy = cachePolicy;
        this.partialCacheInfo = partialCacheInfo;
        this.redirectPolicy = redirectPolicy;
        this.title = title;
        this.description = description;
        this.impressionUrls = impressionUrls;
        this.clickUrls = clickUrls;
        this.sequence = sequence;
        this.mainResource = mainResource;
        this.endCardResource = endCardResource;
        this.iconResource = iconResource;
        this.extra = extra;
        this.x = x;
        this.y = y;
        this.z = z;
        this.sourceName = sourceName;
        this.resourceKeys = resourceKeys;
        this.playbackConfigs = playbackConfigs;
        this.scores = scores;
        this.ratio = ratio;
        this.mainFrame = mainFrame;
        this.subFrame = subFrame;
        this.frames = frames;
        this.extraId = extraId;
        this.layout = layout;
        this.resourceRefs = resourceRefs;
    }

    /**
     * Two-step lookup. First it finds the slot id of the ResourceKey whose key equals the
     * argument. Then it returns the first PlaybackConfig whose slot equals that id. The first loop
     * does not break, so if several ResourceKeys share a key, the last one wins. Example: with
     * resourceKeys [("a",1),("b",2)] and key "b", the slot is 2 and the config with slot 2 is
     * returned. A null argument, an unknown key, or no config with that slot returns null.
     */
    @Nullable
    public static PlaybackConfig findResourceByKey(@Nullable AdContent adContent,
                                                   @Nullable String key) {
        if (adContent == null || key == null) {
            return null;
        }

        // Boxed so that null can mean no ResourceKey matched.
        Integer slot = null;
        for (ResourceKey playbackConfigSlot : adContent.resourceKeys) {
            if (key.equals(playbackConfigSlot.key)) {
                slot = playbackConfigSlot.id;
            }
        }
        if (slot == null) {
            return null;
        }

        for (PlaybackConfig playbackConfig : adContent.playbackConfigs) {
            if (slot.equals(playbackConfig.slot)) {
                return playbackConfig;
            }
        }

        return null;
    }

    /**
     * Returns, as a new list and in their original order, the scores whose cue equals the given
     * cue. When scores is null it returns Collections.emptyList(), which is immutable, so callers
     * must not add to the result.
     */
    @NonNull
    public List<CueScore> filterScores(@NonNull AdCue moviePlayerState) {
        if (scores == null) {
            return Collections.emptyList();
        }
        ArrayList<CueScore> items = new ArrayList<>();
        for (CueScore score : scores) {
            if (moviePlayerState.equals(score.cue)) {
                items.add(score);
            }
        }
        return items;
    }

    /**
     * Returns the first frame whose cue equals the argument. It returns null when frames is null
     * or nothing matches. Later frames with the same cue are never reached, unlike the last-match
     * rule in findResourceByKey.
     */
    @Nullable
    public Frame findFrameByType(@NonNull AdCue cue) {
        if (frames == null) {
            return null;
        }
        for (Frame f : frames) {
            if (cue.equals(f.cue)) {
                return f;
            }
        }
        return null;
    }

    /**
     * True only for a MOVIE ad that uses the partial-cache player and also carries
     * partialCacheInfo. A partial policy without that info counts as false, so after a true result
     * partialCacheInfo is non-null.
     */
    public boolean isPartialCachedMovie() {
        return
                adType == AdType.MOVIE &&
                        cachePolicy == CachePolicy.PARTIAL_CACHE_PLAYER &&
                        partialCacheInfo != null;
    }
}
