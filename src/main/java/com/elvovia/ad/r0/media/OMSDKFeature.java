/*
 * Pairs the flag that turns Open Measurement on with the URL of the script library to load for it;
 * both values are fixed at construction.
 */
package com.elvovia.ad.r0.media;

import androidx.annotation.NonNull;

public class OMSDKFeature {
    public final boolean enableOMSDK;
    @NonNull
    public final String omidJsLibUrl;

    public OMSDKFeature(boolean enableOMSDK, @NonNull String omidJsLibUrl) {
        this.enableOMSDK = enableOMSDK;
        this.omidJsLibUrl = omidJsLibUrl;
    }

    @NonNull
    @Override
    public String toString() {
        return "OMSDKFeature{" +
                "enableOMSDK=" + enableOMSDK +
                "omidJSLibURL=" + omidJsLibUrl +
                '}';
    }
}
