/*
 * Holds the integer top, left, width and height of a box, all boxed and without defaults.
 */
package com.elvovia.ad.playback.ad.resource;

import androidx.annotation.NonNull;

public class Bounds {
    @NonNull
    public Integer top;
    @NonNull
    public Integer left;
    @NonNull
    public Integer width;
    @NonNull
    public Integer height;
}
