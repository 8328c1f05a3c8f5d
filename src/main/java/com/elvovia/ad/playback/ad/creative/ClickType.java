/*
 * Maps click behaviours to integer codes and turns parsed codes back into constants, failing with
 * a parse error on unknown codes.
 */
package com.elvovia.ad.playback.ad.creative;

import com.elvovia.ad.core.ErrorCode;
import com.elvovia.ad.playback.exception.ParseException2;

public enum ClickType {
    NONE(0),
    PAUSE_RESUME(1),
    REDIRECT(2),
    DISPLAY_ELEMENTS(3);

    public final int code;

    ClickType(final int code) {
        this.code = code;
    }

    /** Looks up the constant with the given code. */
    public static ClickType fromCode(int code) throws ParseException2 {
        // Scans the constants in declaration order and returns the one whose code matches, so
        // fromCode(2) returns REDIRECT, while an unmatched value such as 7 throws ParseException2
        // carrying that value.
        for (ClickType clickType: ClickType.values()) {
            if (clickType.code == code) {
                return clickType;
            }
        }
        throw new ParseException2(
                ErrorCode.ENUM_UNKNOWN_BLANK_SPACE_CLICK_TYPE, code);
    }
}
