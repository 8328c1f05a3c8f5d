/*
 * Wraps the single exit full-screen mode setting.
 */
package com.elvovia.ad.playback.ad.creative;

import androidx.annotation.NonNull;

public class ExitConfig {
    @NonNull
    public ExitFullScreenMode exitMode;
}
