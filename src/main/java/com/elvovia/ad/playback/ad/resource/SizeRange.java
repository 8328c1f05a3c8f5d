/*
 * Holds a required maximum box and an optional minimum box.
 */
package com.elvovia.ad.playback.ad.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SizeRange {
    @Nullable
    public Bounds min;
    @NonNull
    public Bounds max;
}
