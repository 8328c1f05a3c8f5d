/*
 * Mutable builder for AdContent. Callers fill its public fields, then build() copies them into a
 * new AdContent and derives resourceRefs, the flat list of every AssetKey the ad references. The
 * defaults are: MOVIE type, server-instructed skip, full-cache player, in-browser redirect,
 * sequence 1, ratio 0.5, and empty lists for resource keys, playback configs and scores. build()
 * gathers the top-level assets first. Then, for each PlaybackConfig in order, it adds the
 * completion, end card, rendering and viewport assets. Entries are appended in that order and
 * duplicates are not removed.
 */
package com.elvovia.ad.playback.ad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.AdType;
import com.elvovia.ad.playback.ad.creative.ButtonPlacement;
import com.elvovia.ad.playback.ad.creative.ContentConfig;
import com.elvovia.ad.playback.ad.creative.DisplayRule;
import com.elvovia.ad.playback.ad.creative.EndCardConfig;
import com.elvovia.ad.playback.ad.creative.EndCardLayout;
import com.elvovia.ad.playback.ad.creative.PlayerConfig;
import com.elvovia.ad.playback.ad.creative.ViewConfig;
import com.elvovia.ad.core.ad.cue.CueScore;
import com.elvovia.ad.core.ad.cue.Frame;
import com.elvovia.ad.core.ad.player.AdPlayerInfo;
import com.elvovia.ad.playback.ad.resource.PlaybackConfig;
import com.elvovia.ad.core.ad.viewport.Viewport2;
import com.elvovia.ad.core.ad.viewport.ViewportItem;

import java.util.ArrayList;
import java.util.List;

public class AdContentBuilder {
    @Nullable public String adId;
    @NonNull public AdType adType;
    @Nullable public String adKey;
    @Nullable public Long expiry;
    @Nullable public CcInfo ccInfo;
    @Nullable public CloseCondition closeCondition;
    @NonNull public SkipPolicy skipPolicy;
    @Nullable public Long timeout;
    @Nullable public List<Creative> creatives;
    // デフォルト値 0.9
    public double defaultRatio;
    @Nullable public PlayPolicy playPolicy;
    @Nullable public Integer priority;
    @NonNull public CachePolicy cachePolicy;
    @Nullable public CacheConfig partialCacheInfo;
    @NonNull public RedirectPolicy redirectPolicy;
    @NonNull public RedirectMode redirectMode;
    @Nullable public String title;
    @Nullable public String description;
    @Nullable public List<String> impressionUrls;
    @Nullable public List<String> clickUrls;
    public int sequence;
    @Nullable public AssetKey mainResource;
    @Nullable public AssetKey endCardResource;
    @Nullable public AssetKey iconResource;
    @Nullable public AssetKey extraAssetKeyA;
    @Nullable public AssetKey extraAssetKeyB;
    @Nullable public String unusedString;
    @Nullable public Object extra;
    @Nullable public String x;
    @Nullable public String y;
    @Nullable public String z;
    @Nullable public String sourceName;
    @NonNull public List<ResourceKey> resourceKeys;
    @NonNull public List<PlaybackConfig> playbackConfigs;
    @Nullable public List<CueScore> scores;
    public double ratio;
    @Nullable public Frame mainFrame;
    @Nullable public Frame subFrame;
    @Nullable public List<Frame> frames;
    @Nullable public AdPlayerInfo layout;
    @Nullable public String extraId;

    /**
     * Any field without a default here starts as null and is passed to AdContent as null unless
     * the caller sets it.
     */
    public AdContentBuilder() {
        this.adId = null;
        this.adType = AdType.MOVIE;
        this.adKey = null;
        this.expiry = null;
        this.ccInfo = null;
        this.closeCondition = null;
        this.skipPolicy = SkipPolicy.INSTRUCTURED_BY_SERVER;
        this.timeout = null;
        this.creatives = null;
        this.defaultRatio = 0.9;
        this.playPolicy = null;
        this.priority = null;
        this.cachePolicy = CachePolicy.FULL_CACHE_PLAYER;
        this.partialCacheInfo = null;
        this.redirectPolicy = RedirectPolicy.REDIRECT_IN_BROWSER;
        this.redirectMode = RedirectMode.REDIRECT_IN_BROWSER;
        this.title = null;
        this.description = null;
        this.impressionUrls = null;
        this.clickUrls = null;
        this.sequence = 1;
        this.mainResource = null;
        this.endCardResource = null;
        this.iconResource = null;
        this.extraAssetKeyA = null;
        this.extraAssetKeyB = null;
        this.unusedString = null;
        this.extra = null;
        this.x = null;
        this.y = null;
        this.z = null;
        this.sourceName = null;
        // Each builder gets its own lists. build() passes these same list objects to AdContent, so
        // later edits made through the builder also show up in content already built.
        this.resourceKeys = new ArrayList<>();
        this.playbackConfigs = new ArrayList<>();
        // Starts empty rather than null, so filterScores on the built content returns a fresh
        // empty list unless the caller sets scores to null.
        this.scores = new ArrayList<>();
        this.ratio = 0.5;
        this.mainFrame = null;
        this.subFrame = null;
        this.frames = null;
        this.layout = null;
        this.extraId = null;
    }

    /**
     * Builds a new AdContent from the current field values and a freshly computed resourceRefs.
     * mainResource is added without a null check, so it is always the first entry, even when it is
     * null.
     */
    @NonNull
    public AdContent build() {
        // 必須オブジェクトが入っているかどうかのチェック。現状、結果は使われていない。
        if (
                this.adId == null
                        || this.adKey == null
                        || this.expiry == null
                        || this.ccInfo == null
                        || this.timeout == null
                        || this.playPolicy == null
                        || this.priority == null
                        || this.mainResource == null
                        || this.mainFrame == null
        ) {
        }

        // AdContent が保持する resource の一覧を作成する。
        final List<AssetKey> resourceRefs = new ArrayList<>();
        // リソースリストに最初に足すものは mainResource。
        resourceRefs.add(mainResource);
        // Optional top-level assets follow in a fixed order: end card, icon, then the two extra
        // keys. Null ones are skipped.
        if (endCardResource != null) {
            resourceRefs.add(endCardResource);
        }
        if (iconResource != null) {
            resourceRefs.add(iconResource);
        }
        if (extraAssetKeyA != null) {
            resourceRefs.add(extraAssetKeyA);
        }
        if (extraAssetKeyB != null) {
            resourceRefs.add(extraAssetKeyB);
        }
        // 各 playbackConfig に対して
        for (PlaybackConfig playbackConfig : playbackConfigs) {
            // completion adds its bounds items only when every link in completion.bounds.items is
            // non-null.
            if (playbackConfig.completion != null && playbackConfig.completion.bounds != null &&
                    playbackConfig.completion.bounds.items != null
            ) {
                // completion で使うアセット
                resourceRefs.addAll(playbackConfig.completion.bounds.items);
            }
            // All end card resources are appended at once, keeping their list order.
            if (playbackConfig.endCard != null && playbackConfig.endCard.resources != null) {
                // endCard で使うリソース
                resourceRefs.addAll(playbackConfig.endCard.resources);
            }

            // Viewports found while scanning this config are collected here and expanded at the
            // end of the loop body. Their assets therefore come after all button and layout assets
            // of the same config.
            final List<Viewport2> viewports = new ArrayList<>();
            if (playbackConfig.viewport != null) {
                viewports.add(playbackConfig.viewport);
            }
            // viewConfig.layout and viewConfig.buttonLayout are used without null checks, so both
            // must be non-null whenever rendering is set.
            if (playbackConfig.rendering != null) {
                ViewConfig viewConfig = playbackConfig.rendering;
                // The layout's videoConfig is an EndCardConfig. Its exit button, placement and
                // button each add their asset only when present.
                EndCardConfig endCardConfig = viewConfig.layout.videoConfig;
                if (endCardConfig != null) {
                    if (endCardConfig.exitButton != null) {
                        // content itself is used unchecked. Only the asset inside it may be null.
                        if (endCardConfig.exitButton.content.asset != null) {
                            resourceRefs.add(endCardConfig.exitButton.content.asset);
                        }
                    }
                    if (endCardConfig.placement != null) {
                        if (endCardConfig.placement.content.asset != null) {
                            resourceRefs.add(endCardConfig.placement.content.asset);
                        }
                    }
                    if (endCardConfig.button != null) {
                        ButtonPlacement buttonPlacement = endCardConfig.button;
                        if (buttonPlacement.content.asset != null) {
                            resourceRefs.add(buttonPlacement.content.asset);
                        }
                        // Both the normal content and the hover content of a button add their
                        // asset, so one button can add two entries.
                        if (buttonPlacement.hoverContent.asset != null) {
                            resourceRefs.add(buttonPlacement.hoverContent.asset);
                        }
                    }
                }
                // The layout's endCardConfig is an EndCardLayout. Besides the wrapped buttons, it
                // adds skip and close buttons directly as assets and queues its viewports.
                EndCardLayout endCardLayout = viewConfig.layout.endCardConfig;
                if (endCardLayout != null) {
                    if (endCardLayout.exitButton != null) {
                        if (endCardLayout.exitButton.content.asset != null) {
                            resourceRefs.add(endCardLayout.exitButton.content.asset);
                        }
                    }
                    if (endCardLayout.placement != null) {
                        if (endCardLayout.placement.content.asset != null) {
                            resourceRefs.add(endCardLayout.placement.content.asset);
                        }
                    }
                    if (endCardLayout.button != null) {
                        ButtonPlacement buttonPlacement = endCardLayout.button;
                        if (buttonPlacement.content.asset != null) {
                            resourceRefs.add(buttonPlacement.content.asset);
                        }
                        if (buttonPlacement.hoverContent.asset != null) {
                            resourceRefs.add(buttonPlacement.hoverContent.asset);
                        }
                    }
                    if (endCardLayout.skipButton != null) {
                        resourceRefs.add(endCardLayout.skipButton);
                    }
                    if (endCardLayout.closeButton != null) {
                        resourceRefs.add(endCardLayout.closeButton);
                    }
                    // viewport is added without a null check. It must be non-null, because the
                    // viewport loop below reads its items.
                    viewports.add(endCardLayout.viewport);
                    if (endCardLayout.cropViewport != null) {
                        viewports.add(endCardLayout.cropViewport);
                    }
                }
                // content
                ContentConfig contentConfig = viewConfig.buttonLayout.content;
                if (contentConfig != null) {
                    if (contentConfig.skipButton != null) {
                        if (contentConfig.skipButton.content.asset != null) {
                            resourceRefs.add(contentConfig.skipButton.content.asset);
                        }
                    }
                    if (contentConfig.placement != null) {
                        if (contentConfig.placement.content.asset != null) {
                            resourceRefs.add(contentConfig.placement.content.asset);
                        }
                    }
                    // Here exitButton is itself an asset, unlike the skip and placement buttons,
                    // which wrap theirs in content.
                    if (contentConfig.exitButton != null) {
                        resourceRefs.add(contentConfig.exitButton);
                    }
                    if (contentConfig.elements != null) {
                        // Element assets are added without a null check, so an element with no
                        // asset puts a null into resourceRefs.
                        for (DisplayRule displayRule : contentConfig.elements) {
                            resourceRefs.add(displayRule.content.asset);
                        }
                    }
                }
                // player
                PlayerConfig playerConfig = viewConfig.buttonLayout.player;
                if (playerConfig != null) {
                    if (playerConfig.skipButton != null) {
                        if (playerConfig.skipButton.content.asset != null) {
                            resourceRefs.add(playerConfig.skipButton.content.asset);
                        }
                    }
                    if (playerConfig.elementPlacement != null) {
                        if (playerConfig.elementPlacement.content.asset != null) {
                            resourceRefs.add(playerConfig.elementPlacement.content.asset);
                        }
                    }
                    // The close, replay and exit buttons are assets themselves and are added
                    // directly.
                    if (playerConfig.closeButton != null) {
                        resourceRefs.add(playerConfig.closeButton);
                    }
                    if (playerConfig.replayButton != null) {
                        resourceRefs.add(playerConfig.replayButton);
                    }
                    if (playerConfig.exitButton != null) {
                        resourceRefs.add(playerConfig.exitButton);
                    }
                    // viewport is required here, for the same reason as the end card viewport.
                    // cropSize is an optional second viewport.
                    viewports.add(playerConfig.viewport);
                    if (playerConfig.cropSize != null) {
                        viewports.add(playerConfig.cropSize);
                    }
                }
            }
            for (Viewport2 viewport : viewports) {
                for (ViewportItem item : viewport.items) {
                    if (item.detail.asset != null) {
                        resourceRefs.add(item.detail.asset);
                    }
                    // The list inside resources is used directly, as is group.items below. When
                    // resources or group is present, its list must be non-null.
                    if (item.detail.resources != null) {
                        resourceRefs.addAll(item.detail.resources.resources);
                    }
                    if (item.detail.elementGroup != null && item.detail.elementGroup.items != null) {
                        resourceRefs.addAll(item.detail.elementGroup.items);
                    }
                    if (item.detail.media != null) {
                        if (item.detail.media.image != null) {
                            resourceRefs.add(item.detail.media.image);
                        }
                    }
                    if (item.detail.media != null) {
                        if (item.detail.media.video != null) {
                            resourceRefs.add(item.detail.media.video);
                        }
                    }
                    if (item.detail.group != null) {
                        resourceRefs.addAll(item.detail.group.items);
                    }
                }
            }
        }
        // Passes the builder's values and the new resourceRefs. Calling build() twice gives two
        // AdContent objects that share the same list fields but each have their own resourceRefs.
        return new AdContent(
                this.adId,
                this.adType,
                this.adKey,
                this.expiry,
                this.ccInfo,
                this.closeCondition,
                this.skipPolicy,
                this.timeout,
                this.creatives,
                this.playPolicy,
                this.priority,
                this.cachePolicy,
                this.partialCacheInfo,
                this.redirectPolicy,
                this.title,
                this.description,
                this.impressionUrls,
                this.clickUrls,
                this.sequence,
                this.mainResource,
                this.endCardResource,
                this.iconResource,
                this.extraAssetKeyA,
                this.extraAssetKeyB,
                this.unusedString,
                this.extra,
                this.x,
                this.y,
                this.z,
                this.sourceName,
                this.resourceKeys,
                this.playbackConfigs,
                this.scores,
                this.ratio,
                this.mainFrame,
                this.subFrame,
                this.frames,
                this.layout,
                this.extraId,
                resourceRefs
        );
    }
}
