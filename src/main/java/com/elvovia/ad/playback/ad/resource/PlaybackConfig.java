/*
 * Root playback settings linking viewability mode, slot, end-card session, replay, viewport,
 * completion, rendering and click configuration, most of them optional.
 */
package com.elvovia.ad.playback.ad.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.playback.ad.creative.ViewConfig;
import com.elvovia.ad.playback.ad.view.Viewport2;
import com.elvovia.ad.playback.ad.config.ReplayInfo;
import com.elvovia.ad.playback.ad.config.SessionInfo;
import com.elvovia.ad.playback.ad.config.ViewBinding;

public class PlaybackConfig {
    /**
     * Starts as FIVE_DEFAULT_MODE, while slot has no default and is null until set.
     */
    @NonNull
    public ViewabilityMode viewMode = ViewabilityMode.FIVE_DEFAULT_MODE;
    @NonNull
    public Integer slot;
    @Nullable
    public SessionInfo endCard;
    @Nullable
    public ReplayInfo replay;
    @Nullable
    public Viewport2 viewport;
    @Nullable
    public CompletionConfig completion;
    @Nullable
    public ViewConfig rendering;
    @Nullable
    public ViewBinding clickConfig;
}
