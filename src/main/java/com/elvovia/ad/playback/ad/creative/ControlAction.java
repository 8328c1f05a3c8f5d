/*
 * Names two control actions, pause/resume and sound toggle, with integer codes.
 */
package com.elvovia.ad.playback.ad.creative;

public enum ControlAction {
    PAUSE_RESUME(1),
    TOGGLE_SOUND(2);

    public final int code;

    ControlAction(final int code) {
        this.code = code;
    }
}
