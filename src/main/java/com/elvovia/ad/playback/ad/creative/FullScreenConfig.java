/*
 * Pairs an enabled flag with the full-screen mode to use.
 */
package com.elvovia.ad.playback.ad.creative;

import androidx.annotation.NonNull;

public class FullScreenConfig {
    @NonNull
    public Boolean enabled;
    @NonNull
    public FullScreenMode fullScreenMode;
}
