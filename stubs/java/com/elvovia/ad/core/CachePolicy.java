// Stand-in for the Five SDK's delivery rules: the formats it delivers, whether an ad targets a slot
// (its slot lists), and whether it can be loaded (targeted, not expired, cached enough).
package com.elvovia.ad.core;

import com.elvovia.ad.AdFormat;
import com.elvovia.ad.playback.ad.AdContent;

import java.util.EnumSet;
import java.util.Set;

public class CachePolicy {
	public final Config config = new Config();

	public boolean isTargeted(AdContent ad, String slotId, AdFormat format) {
		return (ad.excludedSlotIds == null || !ad.excludedSlotIds.contains(slotId))
				&& (ad.allowedSlotIds == null || ad.allowedSlotIds.contains(slotId));
	}

	public boolean isLoadable(AdContent ad, String slotId, AdFormat format, CacheStatus cacheStatus, long now) {
		return isTargeted(ad, slotId, format) && config.supportedFormats.contains(format) && ad.expiry >= now
				&& (cacheStatus == CacheStatus.COMPLETE || cacheStatus == CacheStatus.ENOUGH);
	}

	public static class Config {
		public final Set<AdFormat> supportedFormats = EnumSet.noneOf(AdFormat.class);
	}
}
