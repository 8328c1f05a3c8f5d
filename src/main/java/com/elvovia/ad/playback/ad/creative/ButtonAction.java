/*
 * Names three button actions, each with a fixed public integer code.
 */
package com.elvovia.ad.playback.ad.creative;

public enum ButtonAction {
    EXIT_FULL_SCREEN(1),
    REDIRECT(2),
    REPLAY(3);

    public final int code;

    ButtonAction(final int code) {
        this.code = code;
    }
}
