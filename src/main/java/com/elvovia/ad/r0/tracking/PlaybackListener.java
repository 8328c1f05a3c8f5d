/*
 * Receives the three kinds of threshold reports, each carrying the media time.
 */
package com.elvovia.ad.r0.tracking;

import com.elvovia.ad.core.ad.cue.AdCue;

public interface PlaybackListener {
    void onProgress(long mediaMs);
    void onEventReached(long mediaMs, AdCue cueId);
    void onMoviePosition(long mediaMs);
}
