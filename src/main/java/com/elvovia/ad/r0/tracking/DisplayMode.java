/*
 * Display modes, each carrying a fixed integer code.
 */
package com.elvovia.ad.r0.tracking;

public enum DisplayMode {NORMAL(0), FULL_SCREEN(1);

    DisplayMode(int code) {
        this.code = code;
    }

    public final int code;
}
