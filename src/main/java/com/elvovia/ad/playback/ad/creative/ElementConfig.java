/*
 * Settings for displayed elements: action and control lists, display mode, visibility, autoplay
 * and a URL.
 */
package com.elvovia.ad.playback.ad.creative;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ElementConfig {
    /**
     * Both lists start empty but may be set to null; autoPlay defaults to false.
     */
    @Nullable
    public List<ControlType> actions = new ArrayList<>();
    @NonNull
    public ElementDisplayType displayType;
    @NonNull
    public Boolean visible;
    @Nullable
    public List<ControlAction> controls = new ArrayList<>();
    public @NonNull Boolean autoPlay = false;
    public @NonNull String url;
}
