/*
 * Selects between button-placement and custom-layout configuration, coded 1 and 2.
 */
package com.elvovia.ad.playback.ad.creative;

public enum LayoutConfigType {
    BUTTON_PLACEMENT_CONFIG(1),
    CUSTOM_LAYOUT_CONFIG(2);

    public final int code;

    LayoutConfigType(final int code) {
        this.code = code;
    }
}
