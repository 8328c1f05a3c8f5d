/*
 * Holds position, rectangle size, display mode and content for a placed element, with the same
 * fields as ElementLayout.
 */
package com.elvovia.ad.playback.ad.creative;

import androidx.annotation.NonNull;

public class ElementPlacement {
    @NonNull
    public ElementPosition position;
    @NonNull
    public NormalizedRect size;
    @NonNull
    public ElementDisplayType displayType;
    @NonNull
    public ElementContent content;
}
