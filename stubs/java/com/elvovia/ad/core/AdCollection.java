// Stand-in for the Five SDK's set of ads in a response: the ads, the time each becomes available
// and the ad scores of each slot.
package com.elvovia.ad.core;

import com.elvovia.ad.playback.ad.AdContent;
import com.elvovia.ad.playback.ad.AdScore;
import com.elvovia.ad.playback.ad.CcInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdCollection {
	public final List<AdContent> ads = new ArrayList<>();
	public final Map<CcInfo, Long> availableTimes = new HashMap<>();
	public final Map<String, List<AdScore>> slotScores = new HashMap<>();
}
