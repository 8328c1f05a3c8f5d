/*
 * Holds one element's content: its kind plus an optional asset key and optional text strings.
 */
package com.elvovia.ad.playback.ad.creative;

import androidx.annotation.Nullable;

import com.elvovia.ad.playback.ad.AssetKey;

public class ElementContent {
    public ElementKind type;
    @Nullable
    public AssetKey asset;
    @Nullable
    public ContentStrings text;
}
