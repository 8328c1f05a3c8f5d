// Stand-in for the Five SDK's cue trigger: a movie position, or a succession of playing time.
package com.elvovia.ad.core.ad.cue;

public enum CueTrigger {
	MOVIE_POSITION, SUCCESSION
}
