/*
 * Completion settings: optional skip info, required replay and exit-prompt types, and an optional
 * size range and element group.
 */
package com.elvovia.ad.playback.ad.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.playback.ad.config.SkipInfo;

public class CompletionConfig {
    @Nullable
    public SkipInfo skipType;
    @NonNull
    public ReplayType replay;
    @NonNull
    public ExitPromptType exitPrompt;
    @Nullable
    public SizeRange range;
    @Nullable
    public ElementGroup bounds;
}
