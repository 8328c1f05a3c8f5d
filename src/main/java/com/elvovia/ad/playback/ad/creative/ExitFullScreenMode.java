/*
 * Defines four behaviours for leaving full screen, coded 0 to 3, with no lookup from code to
 * constant.
 */
package com.elvovia.ad.playback.ad.creative;

public enum ExitFullScreenMode {
    CONTINUE_BEFORE_EXIT_FULL_SCREEN(0),
    ENABLE(1),
    DISABLE(2),
    CONTINUE_PREVIOUS_PLAYING_IN_NON_FULL_SCREEN(3);

    public final int code;

    ExitFullScreenMode(final int code) {
        this.code = code;
    }
}
