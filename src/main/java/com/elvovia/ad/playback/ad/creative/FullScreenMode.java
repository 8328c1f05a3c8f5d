/*
 * Defines three full-screen entry modes coded 0 to 2, without a code lookup.
 */
package com.elvovia.ad.playback.ad.creative;

public enum FullScreenMode {
    CONTINUE_BEFORE_ENTER_FULL_SCREEN(0),
    ENABLE(1),
    DISABLE(2);

    public final int code;

    FullScreenMode(final int code) {
        this.code = code;
    }
}
