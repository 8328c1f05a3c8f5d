/*
 * Pairs a byte buffer with its count of valid leading bytes; asString decodes just those bytes
 * with the platform default charset.
 */
package com.elvovia.ad.storage;

import androidx.annotation.NonNull;

public class CacheValue {
    @NonNull
    public final byte[] data;
    public final int length;

    public CacheValue(@NonNull byte[] data, int length) {
        this.data = data;
        this.length = length;
    }

    public String asString() {
        return new String(data, 0, length);
    }
}
