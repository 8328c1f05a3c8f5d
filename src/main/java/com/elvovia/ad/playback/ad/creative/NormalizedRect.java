/*
 * Stores a rectangle as boxed doubles for x, y, width and height, with no defaults.
 */
package com.elvovia.ad.playback.ad.creative;

import androidx.annotation.NonNull;

public class NormalizedRect {
    @NonNull
    public Double x;
    @NonNull
    public Double y;

    @NonNull
    public Double width;
    @NonNull
    public Double height;
}
