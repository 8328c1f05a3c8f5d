/*
 * Groups the optional third-party measurement settings for a media item. Either part may be null
 * when it is not set, and nothing here checks or combines them.
 */
package com.elvovia.ad.r0.media;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ThirdPartyMediaFeature {
    @Nullable
    public final MoatMediaConfig moatMediaConfig;
    @Nullable
    public final OMSDKFeature omsdkFeature;

    public ThirdPartyMediaFeature(@Nullable MoatMediaConfig moatMediaConfig, @Nullable OMSDKFeature omsdkFeature) {
        this.moatMediaConfig = moatMediaConfig;
        this.omsdkFeature = omsdkFeature;
    }

    @NonNull
    @Override
    public String toString() {
        // A null part prints as the text null.
        return "ThirdPartyMediaFeature{" +
                "moatMediaConfig=" + moatMediaConfig +
                "omsdkFeature=" + omsdkFeature +
                '}';
    }
}
