/*
 * Ties one element's content to a button action and a rectangle size.
 */
package com.elvovia.ad.playback.ad.creative;

import androidx.annotation.NonNull;

public class DisplayRule {
    @NonNull
    public ElementContent content;
    @NonNull
    public ButtonAction buttonAction;
    @NonNull
    public NormalizedRect size;
}
