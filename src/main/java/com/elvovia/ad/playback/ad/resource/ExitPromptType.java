/*
 * Defines four exit-prompt kinds, including NONE, coded 0 to 3.
 */
package com.elvovia.ad.playback.ad.resource;

public enum ExitPromptType {
    NONE(0),
    OS_PROMPT(1),
    HTML_PROMPT(2),
    LAST_FRAME(3);

    public final int code;

    ExitPromptType(final int code) {
        this.code = code;
    }
}
