/*
 * Groups a button type with optional player and content settings, either of which may be null.
 */
package com.elvovia.ad.playback.ad.creative;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ButtonSet {
    @NonNull
    public ButtonType buttonType;
    @Nullable
    public PlayerConfig player;
    @Nullable
    public ContentConfig content;
}
