// Stand-in for the Five SDK's settings of one deliverable slot: its id and formats, whether native
// API use and preloading are allowed, and its sampling rate.
package com.elvovia.ad.r0.media;

import com.elvovia.ad.AdFormat;

import java.util.Set;

public class TrackerInfo {
	public final String slotId;
	public final Set<AdFormat> formats;
	public final boolean nativeApiAllowed;
	public final boolean preload;
	public final double samplingRate;

	public TrackerInfo(String slotId, Set<AdFormat> formats, boolean nativeApiAllowed, boolean preload,
			double samplingRate) {
		this.slotId = slotId;
		this.formats = formats;
		this.nativeApiAllowed = nativeApiAllowed;
		this.preload = preload;
		this.samplingRate = samplingRate;
	}
}
