// Stand-in for the Five SDK's cue type: movie time or real (viewable) time.
package com.elvovia.ad.core.ad.cue;

public enum CueType {
	MOVIE, REAL
}
