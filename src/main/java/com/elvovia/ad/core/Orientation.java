/*
 * Two screen orientations; DeviceInfo returns null for any other state.
 */
package com.elvovia.ad.core;

public enum Orientation {
    PORTRAIT,
    LANDSCAPE
}
