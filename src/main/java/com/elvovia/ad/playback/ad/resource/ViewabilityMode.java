/*
 * Defines two viewability modes coded 0 and 1.
 */
package com.elvovia.ad.playback.ad.resource;

public enum ViewabilityMode {
    FIVE_DEFAULT_MODE(0),
    OM_COMPATIBLE_MODE(1);

    public final int code;

    ViewabilityMode(final int code) {
        this.code = code;
    }
}
