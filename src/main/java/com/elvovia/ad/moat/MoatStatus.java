/*
 * Result recorded by MoatBridge; UNSPECIFIED until MoatBridge sets one.
 */
package com.elvovia.ad.moat;

public enum MoatStatus {
    UNSPECIFIED,
    NO_MOAT_SDK,
    EXISTS_BUT_DISABLED,
    EXISTS_AND_ENABLED,
}
