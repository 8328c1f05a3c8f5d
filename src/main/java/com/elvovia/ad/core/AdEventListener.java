/*
 * Receives the result of one ad load, either a DetailedError or a LoadedAd.
 */
package com.elvovia.ad.core;

import androidx.annotation.NonNull;

import com.elvovia.ad.load.LoadedAd;

public interface AdEventListener {
    void onLoadError(@NonNull DetailedError error);
    void onAdLoaded(@NonNull LoadedAd loadedAd);
}
