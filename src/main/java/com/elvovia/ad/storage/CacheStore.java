/*
 * Holds the one FileCache, built from the base path and logger, through which ResourceCache reads,
 * writes and removes cached entries.
 */
package com.elvovia.ad.storage;

import androidx.annotation.NonNull;

import com.elvovia.ad.Logger2;

import java.io.File;

public class CacheStore {

    @NonNull
    public final FileCache cache;

    public CacheStore(@NonNull File basePath, @NonNull Logger2 logger) {
        this.cache = new FileCache(basePath, logger);
    }
}
