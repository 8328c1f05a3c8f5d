/*
 * Holds one button's position, rectangle size, display mode, and its normal and hover content,
 * with no behaviour of its own.
 */
package com.elvovia.ad.playback.ad.creative;

import androidx.annotation.NonNull;

public class ButtonPlacement {
    @NonNull
    public ElementPosition position;
    @NonNull
    public NormalizedRect size;
    @NonNull
    public ElementDisplayType displayType;
    @NonNull
    public ElementContent content;
    @NonNull
    public ElementContent hoverContent;
}
