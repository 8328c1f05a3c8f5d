/*
 * Names the two element kinds, text and image, with integer codes.
 */
package com.elvovia.ad.playback.ad.creative;

public enum ElementKind {
    TEXT(1),
    IMAGE(2);

    public final int code;

    ElementKind(final int code) {
        this.code = code;
    }
}
