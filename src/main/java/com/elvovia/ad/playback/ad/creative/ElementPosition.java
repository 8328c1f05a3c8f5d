/*
 * Lists NONE and nine anchor positions with integer codes and converts parsed codes back into
 * them.
 */
package com.elvovia.ad.playback.ad.creative;

import com.elvovia.ad.core.ErrorCode;
import com.elvovia.ad.playback.exception.ParseException2;

public enum ElementPosition {
    NONE(0),
    TOP_LEFT(1),
    TOP_RIGHT(2),
    BOTTOM_LEFT(3),
    BOTTOM_RIGHT(4),
    TOP_CENTER(5),
    MIDDLE_LEFT(6),
    MIDDLE_CENTER(7),
    MIDDLE_RIGHT(8),
    BOTTOM_CENTER(9);

    public final int code;

    ElementPosition(final int code) {
        this.code = code;
    }

    /** Looks up the constant with the given code. */
    public static ElementPosition fromCode(int code) throws ParseException2 {
        // Codes 0 through 9 are all used, so fromCode(7) returns MIDDLE_CENTER, and any other
        // value, such as 10 or -1, throws ParseException2.
        for (ElementPosition elementPosition: ElementPosition.values()) {
            if (elementPosition.code == code) {
                return elementPosition;
            }
        }
        throw new ParseException2(ErrorCode.ENUM_UNKNOWN_ELEMENT_POSITION, code);
    }
}
