/*
 * Settings for a content area: display elements, click handling, exit, skip and replay controls,
 * orientation, element placement and element config, all held as public fields without behaviour.
 */
package com.elvovia.ad.playback.ad.creative;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.playback.ad.AssetKey;

import java.util.ArrayList;
import java.util.List;

public class ContentConfig {
    /**
     * Starts as an empty list, but the field is public and may be set to null.
     */
    @Nullable
    public List<DisplayRule> elements = new ArrayList<>();
    /**
     * Only fullScreen has a default; enabled and orientation have no initializer and stay null
     * until assigned.
     */
    @NonNull
    public Boolean enabled;
    @NonNull
    public Boolean fullScreen = false;
    @Nullable
    public ClickType clickType;
    @Nullable
    public AssetKey exitButton;
    @Nullable
    public DurationConfig replay;
    @Nullable
    public ElementLayout skipButton;
    @Nullable
    public VideoClickType videoClickType;
    @NonNull
    public OrientationType orientation;

    @Nullable
    public ElementPlacement placement;
    @Nullable
    public ElementConfig elementConfig;
}
