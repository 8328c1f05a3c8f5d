// Stand-in for the Five SDK's extra tracking frame: the cue at which it is reached.
package com.elvovia.ad.core.ad.cue;

public class ExtraFrame {
	public final AdCue cue;

	public ExtraFrame(AdCue cue) {
		this.cue = cue;
	}
}
