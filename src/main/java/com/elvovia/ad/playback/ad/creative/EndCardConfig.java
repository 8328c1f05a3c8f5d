/*
 * End-card settings: click behaviour, element and button placement, element config, exit button,
 * replay window, enabled flag, full-screen flag and orientation.
 */
package com.elvovia.ad.playback.ad.creative;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EndCardConfig {
    @Nullable
    public VideoClickType videoClickType;
    @Nullable
    public ClickType clickType;
    @Nullable
    public ElementPlacement placement;
    @Nullable
    public ButtonPlacement button;
    @Nullable
    public ElementConfig elementConfig;
    @Nullable
    public ElementLayout exitButton;
    @Nullable
    public DurationConfig replay;
    /**
     * enabled and orientation have no initializer and stay null until assigned, while fullScreen
     * starts false.
     */
    @NonNull
    public Boolean enabled;
    @NonNull
    public Boolean fullScreen = false;

    @NonNull
    public OrientationType orientation;
}
