/*
 * Top-level view settings: a background colour string with a preset default, a button set, a
 * layout wrapper, and exit and full-screen configs.
 */
package com.elvovia.ad.playback.ad.creative;

import androidx.annotation.NonNull;

public class ViewConfig {
    @NonNull
    public String backgroundColor = "FF000000";

    @NonNull
    public ButtonSet buttonLayout;
    @NonNull
    public ConfigWrapper layout;
    @NonNull
    public ExitConfig exit;
    @NonNull
    public FullScreenConfig fullScreen;
}
