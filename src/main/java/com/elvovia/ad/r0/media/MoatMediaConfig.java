/*
 * Wraps a single flag that turns one third-party measurement option on or off, fixed when the
 * object is built.
 */
package com.elvovia.ad.r0.media;

public class MoatMediaConfig {
    public final boolean enabled;

    public MoatMediaConfig(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return "MoatMediaConfig{" +
                "enabled=" + enabled +
                '}';
    }
}
