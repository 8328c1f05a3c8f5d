// Stand-in for the MoPub consent status; the stand-in's status never changes.
package com.mopub.common.privacy;

public enum ConsentStatus {
}
