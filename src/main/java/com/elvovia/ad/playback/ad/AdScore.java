/*
 * Pairs a CcInfo with an integer score. Both fields are final, and toString prints them for
 * logging.
 */
package com.elvovia.ad.playback.ad;

import androidx.annotation.NonNull;

public class AdScore {
    @NonNull public final CcInfo ccId;
    public final int score;

    public AdScore(@NonNull CcInfo ccId, int score) {
        this.ccId = ccId;
        this.score = score;
    }

    @Override
    public String toString() {
        return "AdScore{" +
                "ccId=" + ccId +
                ", score=" + score +
                '}';
    }
}
