/*
 * Player settings: a required viewport, click behaviour, exit, skip, close and replay buttons, an
 * optional crop size, element placement and config, and a replay window, plus enabled, full-screen
 * and orientation settings.
 */
package com.elvovia.ad.playback.ad.creative;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.playback.ad.AssetKey;
import com.elvovia.ad.playback.ad.view.Viewport2;

public class PlayerConfig {
    @NonNull
    public Viewport2 viewport;
    @Nullable
    public ClickType clickType;
    @Nullable
    public AssetKey exitButton;
    @Nullable
    public ElementLayout skipButton;
    @NonNull
    public Boolean enabled;
    /**
     * Only fullScreen has a default, false; enabled and orientation stay null until assigned.
     */
    @NonNull
    public Boolean fullScreen = false;
    @NonNull
    public OrientationType orientation;

    @Nullable
    public ElementPlacement elementPlacement;
    @Nullable
    public ElementConfig elementConfig;
    @Nullable
    public AssetKey closeButton;
    @Nullable
    public Viewport2 cropSize;

    @Nullable
    public AssetKey replayButton;

    @Nullable
    public DurationConfig replay;
}
