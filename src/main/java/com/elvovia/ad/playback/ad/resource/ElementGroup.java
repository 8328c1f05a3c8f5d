/*
 * Holds an index, a count, asset keys and a label in final fields, and the constructor makes sure
 * the list is never null.
 */
package com.elvovia.ad.playback.ad.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.playback.ad.AssetKey;

import java.util.ArrayList;
import java.util.List;

public class ElementGroup {
    public final int index;
    public final int count;
    @Nullable
    public final List<AssetKey> items;
    @NonNull
    public final String label;

    public ElementGroup(int index, int count, @Nullable List<AssetKey> items, @NonNull String label) {
        this.index = index;
        this.count = count;
        // A missing list is replaced by an empty one.
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            // A non-null list is kept as the same reference rather than copied, and count is
            // stored as given without being compared to the list size.
            this.items = items;
        }
        this.label = label;
    }
}
