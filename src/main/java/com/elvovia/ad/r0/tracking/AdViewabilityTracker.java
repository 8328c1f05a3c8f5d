/*
 * Builds one ThresholdTracker per ad cue and advances them as reports arrive. Callers feed
 * positions through updateMoviePosition, visibility through updateViewability, stops through pause
 * and the final length through onMovieDuration. Each call walks every tracker, skips reached ones
 * and those of the other cue type, and updates that tracker's elapsed time and playing flag.
 * Crossing a threshold marks the tracker reached and fires its callback, which maps to one
 * PlaybackListener method.
 */
package com.elvovia.ad.r0.tracking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.AdType;
import com.elvovia.ad.Logger2;
import com.elvovia.ad.playback.ad.AdContent;
import com.elvovia.ad.core.ad.cue.AdCue;
import com.elvovia.ad.core.ad.cue.CueTrigger;
import com.elvovia.ad.core.ad.cue.CueType;
import com.elvovia.ad.core.ad.cue.ExtraFrame;
import com.elvovia.ad.core.ad.cue.Frame;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdViewabilityTracker {
    @NonNull
    public final List<ThresholdTracker> trackers;
    /**
     * The quarter cues are null unless the ad is a MOVIE with priority above zero; when set, they
     * also get trackers.
     */
    @Nullable
    public final AdCue midpoint;
    @Nullable
    public final AdCue thirdQuarter;
    @Nullable
    public final AdCue firstQuarter;

    public AdViewabilityTracker(@NonNull AdContent ad, @NonNull Logger2 logger, @NonNull PlaybackListener listener) {
        final List<ThresholdTracker> trackers = new ArrayList<>();
        // The first two trackers watch the main and sub frame cues and report through
        // onMoviePosition and onProgress. Every later tracker reports through onEventReached.
        trackers.add(new ThresholdTracker(logger, ad.mainFrame.cue, new MoviePositionListener(listener), ad.ccInfo));
        trackers.add(new ThresholdTracker(logger, ad.subFrame.cue, new ProgressListener(listener), ad.ccInfo));

        // Using a set gives cues that are equal under AdCue's equals a single tracker. HashSet
        // iteration order is unspecified, so the event trackers have no fixed order.
        final HashSet<AdCue> others = new HashSet<>();
        others.add(TrackingConstants.realStart);
        others.add(TrackingConstants.realHalf);
        others.add(TrackingConstants.realFull);

        final Set<AdCue> cueIdsFromAd = new HashSet<>();
        if (null != ad.frames) {
            for (Frame frame : ad.frames) {
                if (null != frame.cue) {
                    cueIdsFromAd.add(frame.cue);
                }
            }
        }
        if (null != ad.extraFrames) {
            for (ExtraFrame frame : ad.extraFrames) {
                if (null != frame.cue) {
                    cueIdsFromAd.add(frame.cue);
                }
            }
        }
        others.addAll(cueIdsFromAd);

        // 動画中盤
        AdCue firstQuarter = null;
        AdCue midpoint = null;
        AdCue thirdQuarter = null;
        // Quarter points come from ad.priority, widened to long before integer division. For
        // example, priority 10000 gives 2500, 5000 and 7500, and priority 10 gives 2, 5 and 7.
        if (AdType.MOVIE == ad.adType && ad.priority > 0) {
            firstQuarter = new AdCue(CueType.MOVIE, CueTrigger.MOVIE_POSITION,
                (long)ad.priority / 4, 0.0);
            midpoint = new AdCue(CueType.MOVIE, CueTrigger.MOVIE_POSITION,
                (long)ad.priority / 2, 0.0);
            thirdQuarter = new AdCue(CueType.MOVIE, CueTrigger.MOVIE_POSITION,
                (long)ad.priority * 3 / 4, 0.0);
            others.add(firstQuarter);
            others.add(midpoint);
            others.add(thirdQuarter);
        }
        this.firstQuarter = firstQuarter;
        this.midpoint = midpoint;
        this.thirdQuarter = thirdQuarter;

        for (AdCue other : others) {
            trackers.add(new ThresholdTracker(logger, other, new EventReachedListener(listener), ad.ccInfo));
        }

        this.trackers = trackers;
    }

    /**
     * Stops only MOVIE trackers that are unreached and playing. A SUCCESSION cue also loses its
     * accumulated time, so it must run its whole delay again in one stretch. REAL trackers are
     * left to updateViewability.
     */
    public void pause() {
        for (ThresholdTracker tracker : this.trackers) {
            if (tracker.reached) {
                continue;
            }
            if (tracker.threshold.cueType == CueType.REAL) {
                continue;
            }
            if (tracker.threshold.cueType == CueType.MOVIE) {
                if (tracker.playing) {
                    if (tracker.threshold.trigger == CueTrigger.SUCCESSION) {
                        tracker.elapsedMs = 0;
                    }
                    tracker.playing = false;
                }
            }
        }
    }

    public void updateMoviePosition(long currentTimeMs) {
        for (ThresholdTracker tracker : this.trackers) {
            if (tracker.reached) {
                continue;
            }
            if (tracker.threshold.cueType != CueType.MOVIE) {
                continue;
            }

            // Position cues fire once the reported position reaches delayMs and report that
            // position. They never change playing or elapsedMs.
            if (tracker.threshold.trigger == CueTrigger.MOVIE_POSITION) {
                if (currentTimeMs >= tracker.threshold.delayMs) {
                    tracker.reached = true;
                    tracker.callback.onThreshold(currentTimeMs, tracker.threshold);
                }
                continue;
            }
            // Time only accumulates against a stored position. The first update after start or
            // pause just marks the tracker playing, and a backward jump adds nothing. Example with
            // delay 2000: updates at 0, 1000 and 2500 give elapsed 0, 1000 and 2500, so the cue
            // fires reporting 2500.
            if (tracker.playing) {
                if (currentTimeMs >= tracker.lastPositionMs) {
                    tracker.elapsedMs += currentTimeMs - tracker.lastPositionMs;

                } else {
                    // currentTimeMs < lastPositionMs
                    // seekしてきてる
                    tracker.playing = true;
                }
            } else {
                tracker.playing = true;
            }
            if (tracker.elapsedMs >= tracker.threshold.delayMs) {
                tracker.reached = true;
                tracker.callback.onThreshold(tracker.elapsedMs, tracker.threshold);
            }
            tracker.lastPositionMs = currentTimeMs;
        }
    }

    /**
     * Works like updateMoviePosition but for REAL cues, with a ratio check deciding whether time
     * counts.
     */
    public void updateViewability(long positionMs, double ratio) {
        for (ThresholdTracker tracker : this.trackers) {
            if (tracker.reached) {
                continue;
            }
            if (tracker.threshold.cueType != CueType.REAL) {
                continue;
            }

            // Time counts only while e_2.o accepts the reported ratio against the cue's ratio. The
            // first accepted call only starts the tracker, so a zero-delay cue fires at once.
            if (com.firebase.ui.auth.e_2.o(ratio, tracker.threshold.ratio)) {
                if (tracker.playing) {
                    final long elapsedMsSinceLastPlaying = positionMs - tracker.lastPositionMs;
                    tracker.elapsedMs += elapsedMsSinceLastPlaying;
                } else {
                    tracker.playing = true;
                }
                if (tracker.elapsedMs >= tracker.threshold.delayMs) {
                    tracker.reached = true;
                    tracker.callback.onThreshold(tracker.elapsedMs, tracker.threshold);
                }
            } else {
                // A rejected ratio stops the tracker, and a SUCCESSION cue restarts from zero.
                if (tracker.playing) {
                    if (tracker.threshold.trigger == CueTrigger.SUCCESSION) {
                        tracker.elapsedMs = 0;
                    }
                    tracker.playing = false;
                }
            }
            tracker.lastPositionMs = positionMs;
        }
    }

    public void onMovieDuration(long movieDurationMs) {
        for (ThresholdTracker tracker : this.trackers) {
            if (tracker.reached) {
                continue;
            }
            if (tracker.threshold.cueType != CueType.MOVIE) {
                continue;
            }
            if (tracker.threshold.trigger != CueTrigger.MOVIE_POSITION) {
                continue;
            }
            // Every unreached position cue fires here with the duration as its time. A cue past
            // the end is logged first: for example, a cue at 10000 with duration 8000 logs and
            // then reports 8000.
            if (movieDurationMs < tracker.threshold.delayMs) {
                tracker.logger.log(String.format(
                    "eventThresholdMs is larger than movie duration. ccid = %s, thresholdMs = %d, (estimated) movie duration = %d",
                    tracker.ccidProvider.getCcid(),
                    tracker.threshold.delayMs,
                    movieDurationMs));
            }
            tracker.reached = true;
            tracker.callback.onThreshold(movieDurationMs, tracker.threshold);
        }
    }

}
