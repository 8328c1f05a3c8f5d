/*
 * Distinguishes elements shown always from those shown on tap, and parses their integer codes,
 * rejecting unknown ones with a parse error.
 */
package com.elvovia.ad.playback.ad.creative;

import com.elvovia.ad.core.ErrorCode;
import com.elvovia.ad.playback.exception.ParseException2;

public enum ElementDisplayType {
    ALWAYS(1),
    ON_TAP(2);

    public final int code;

    ElementDisplayType(final int code) {
        this.code = code;
    }

    /** Looks up the constant with the given code. */
    public static ElementDisplayType fromCode(int code) throws ParseException2 {
        // Searches both constants in order, so fromCode(2) yields ON_TAP, while 0 or 3 match
        // nothing and throw ParseException2 with that value.
        for (ElementDisplayType elementDisplayType: ElementDisplayType.values()) {
            if (elementDisplayType.code == code) {
                return elementDisplayType;
            }
        }
        throw new ParseException2(
                ErrorCode.ENUM_UNKNOWN_ELEMENT_DISPLAY_TYPE, code);
    }
}
