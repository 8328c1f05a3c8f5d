// Stand-in for the Five SDK's playback cue: its type, trigger, delay and viewable ratio; two cues
// with the same values are equal.
package com.elvovia.ad.core.ad.cue;

import java.util.Objects;

public class AdCue {
	public final CueType cueType;
	public final CueTrigger trigger;
	public final long delayMs;
	public final double ratio;

	public AdCue(CueType cueType, CueTrigger trigger, long delayMs, double ratio) {
		this.cueType = cueType;
		this.trigger = trigger;
		this.delayMs = delayMs;
		this.ratio = ratio;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AdCue)) {
			return false;
		}
		AdCue other = (AdCue) o;
		return cueType == other.cueType && trigger == other.trigger && delayMs == other.delayMs
				&& Double.compare(ratio, other.ratio) == 0;
	}

	@Override
	public int hashCode() {
		return Objects.hash(cueType, trigger, delayMs, ratio);
	}
}
