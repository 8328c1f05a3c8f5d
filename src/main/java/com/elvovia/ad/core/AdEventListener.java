package com.elvovia.ad.core;

import androidx.annotation.NonNull;

import com.elvovia.ad.load.LoadedAd;

/**
 * Load result callbacks. Each takes a non-null argument.
 */
public interface AdEventListener {
    void onLoaded(@NonNull DetailedError error);
    void onFailed(@NonNull LoadedAd loadedAd);
}
