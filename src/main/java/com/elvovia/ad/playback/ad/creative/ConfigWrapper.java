/*
 * Pairs a required layout type with an optional end-card layout and an optional video config;
 * either config may be null.
 */
package com.elvovia.ad.playback.ad.creative;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ConfigWrapper {
    @NonNull
    public LayoutConfigType layoutType;
    @Nullable
    public EndCardLayout endCardConfig;
    @Nullable
    public EndCardConfig videoConfig;
}
