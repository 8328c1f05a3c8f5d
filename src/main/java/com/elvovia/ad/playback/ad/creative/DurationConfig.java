/*
 * Holds an enabled flag with optional start and end seconds; either bound may be null.
 */
package com.elvovia.ad.playback.ad.creative;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DurationConfig {
    @NonNull
    public Boolean enabled;
    @Nullable
    public Integer startSec;
    @Nullable
    public Integer endSec;
}
