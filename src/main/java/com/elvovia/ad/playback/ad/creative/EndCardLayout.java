/*
 * End-card layout settings: a required viewport with an optional second viewport, click behaviour,
 * close, skip and exit buttons, element and button placement, element config, replay window,
 * enabled flag and orientation.
 */
package com.elvovia.ad.playback.ad.creative;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.playback.ad.AssetKey;
import com.elvovia.ad.playback.ad.view.Viewport2;

public class EndCardLayout {
    @NonNull
    public Viewport2 viewport;
    @Nullable
    public Viewport2 cropViewport;
    /**
     * Starts false; enabled and orientation have no default and are null until assigned.
     */
    @NonNull
    public Boolean fullScreen = false;
    @Nullable
    public ClickType clickType;
    @Nullable
    public AssetKey closeButton;
    @Nullable
    public AssetKey skipButton;
    @Nullable
    public ElementLayout exitButton;
    @Nullable
    public ElementPlacement placement;
    @Nullable
    public ButtonPlacement button;
    @Nullable
    public ElementConfig elementConfig;
    @Nullable
    public DurationConfig replay;
    @NonNull
    public Boolean enabled;
    @NonNull
    public OrientationType orientation;
}
