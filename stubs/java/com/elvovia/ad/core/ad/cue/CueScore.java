// Stand-in for the Five SDK's score of an ad at a cue.
package com.elvovia.ad.core.ad.cue;

public class CueScore {
	public final AdCue cue;

	public CueScore(AdCue cue) {
		this.cue = cue;
	}
}
