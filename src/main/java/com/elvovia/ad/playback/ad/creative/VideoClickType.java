/*
 * Defines the same four behaviours and codes as ClickType, as a separate type with its own code
 * lookup and error code.
 */
package com.elvovia.ad.playback.ad.creative;

import com.elvovia.ad.core.ErrorCode;
import com.elvovia.ad.playback.exception.ParseException2;

public enum VideoClickType {
    NONE(0),
    PAUSE_RESUME(1),
    REDIRECT(2),
    DISPLAY_ELEMENTS(3);

    public final int code;

    VideoClickType(final int code) {
        this.code = code;
    }

    /** Looks up the constant with the given code. */
    public static VideoClickType fromCode(int code) throws ParseException2 {
        // fromCode(3) returns DISPLAY_ELEMENTS, while an unknown value throws ParseException2 with
        // ENUM_UNKNOWN_VIDEO_CLICK_TYPE and that value.
        for (VideoClickType videoClickType : VideoClickType.values()) {
            if (videoClickType.code == code) {
                return videoClickType;
            }
        }
        throw new ParseException2(ErrorCode.ENUM_UNKNOWN_VIDEO_CLICK_TYPE, code);
    }
}
