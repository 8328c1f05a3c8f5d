/*
 * Names four button types with fixed integer codes; no constant uses code 4.
 */
package com.elvovia.ad.playback.ad.creative;

public enum ButtonType {
    CALL_TO_ACTION(1),
    EXIT_FULL_SCREEN(2),
    REPLAY(3),
    CUSTOM_LAYOUT(5);

    public final int code;

    ButtonType(final int code) {
        this.code = code;
    }
}
