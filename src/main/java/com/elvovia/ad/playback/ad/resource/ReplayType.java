/*
 * Defines three replay options, none, with beacon or without, coded 0 to 2.
 */
package com.elvovia.ad.playback.ad.resource;

public enum ReplayType {
    NONE(0),
    REPLAY_WITH_BEACON(1),
    REPLAY_WITHOUT_BEACON(2);

    public final int code;

    ReplayType(final int code) {
        this.code = code;
    }
}
