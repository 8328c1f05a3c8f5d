// Stand-in for the Five SDK's tracking frame: the cue at which it is reached.
package com.elvovia.ad.core.ad.cue;

public class Frame {
	public final AdCue cue;

	public Frame(AdCue cue) {
		this.cue = cue;
	}
}
