/*
 * Immutable holder for a sound mute/unmute choice, with a shared unspecified default and a text
 * form of "soundEnabled:", the option and a newline.
 */
package com.elvovia.ad.core;

import androidx.annotation.NonNull;

import com.elvovia.ad.playback.ad.SoundOption;

public class SoundSettings {
    // user's choice of sound mute/unmute
    @NonNull
    public final SoundOption soundState;

    public SoundSettings(@NonNull SoundOption sound) {
        this.soundState = sound;
    }

    @NonNull
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("soundEnabled:");
        sb.append(this.soundState.toString());
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Shared instance holding SoundOption.UNSPECIFIED, created once at class load.
     */
    @NonNull
    public static final SoundSettings DEFAULT = new SoundSettings(SoundOption.UNSPECIFIED);
}
