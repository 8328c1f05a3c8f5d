/*
 * Pairs the OMID partner name, null when unavailable, with the OMID manager state captured by
 * AdLoader.getOmidInfo.
 */
package com.elvovia.ad.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.core.omid.OmidState;

public class OmidInfo {
    @Nullable public final String partnerName;
    @NonNull public final OmidState state;

    public OmidInfo(@Nullable String partnerName, @NonNull OmidState state) {
        this.partnerName = partnerName;
        this.state = state;
    }
}
