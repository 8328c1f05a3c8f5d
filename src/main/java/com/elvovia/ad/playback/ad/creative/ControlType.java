/*
 * Names the same two controls and codes as ControlAction, as a separate type.
 */
package com.elvovia.ad.playback.ad.creative;

public enum ControlType {
    PAUSE_RESUME(1),
    TOGGLE_SOUND(2);

    public final int code;

    ControlType(final int code) {
        this.code = code;
    }
}
