/*
 * Defines four orientation policies coded 0 to 3, with a lookup that turns a parsed code into a
 * constant or a parse error.
 */
package com.elvovia.ad.playback.ad.creative;

import com.elvovia.ad.core.ErrorCode;
import com.elvovia.ad.playback.exception.ParseException2;

public enum OrientationType {
    FIX_TO_CURRENT_ORIENTATION(0),
    FIX_TO_LANDSCAPE(1),
    FIX_TO_PORTRAIT(2),
    FOLLOW_TO_DEVICE_ORIENTATION(3);

    public final int code;

    OrientationType(final int code) {
        this.code = code;
    }

    /** Looks up the constant with the given code. */
    public static OrientationType fromCode(final int code) throws ParseException2 {
        // fromCode(1) returns FIX_TO_LANDSCAPE, and any value outside 0 to 3 throws
        // ParseException2 carrying that value.
        for (OrientationType orientationType: OrientationType.values()) {
            if (orientationType.code == code) {
                return orientationType;
            }
        }
        throw new ParseException2(ErrorCode.ENUM_UNKNOWN_ORIENTATION_TYPE, code);
    }
}
