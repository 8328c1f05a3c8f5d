// Stand-in for the Five SDK's description of a shown ad in an error report: its slot, its type and
// the ad's id, version and creative id.
package com.elvovia.ad.core.ad;

import com.elvovia.ad.AdType;

public class AdInfo {
	public final String slotId;
	public final AdType adType;
	public final Ad ad;

	public AdInfo(String slotId, AdType adType, Ad ad) {
		this.slotId = slotId;
		this.adType = adType;
		this.ad = ad;
	}

	public static class Ad {
		public final String id;
		public final int version;
		public final String creativeId;

		public Ad(String id, int version, String creativeId) {
			this.id = id;
			this.version = version;
			this.creativeId = creativeId;
		}
	}
}
