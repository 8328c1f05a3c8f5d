// Stand-in for the Five SDK's advertising info: the user id, the advertising id (null when none)
// and whether ad tracking is limited.
package com.elvovia.ad.core;

public class AdvertisingInfo {
	public final String userId;
	public final String advertisingId;
	public final boolean limitAdTracking;

	public AdvertisingInfo(String userId, String advertisingId, boolean limitAdTracking) {
		this.userId = userId;
		this.advertisingId = advertisingId;
		this.limitAdTracking = limitAdTracking;
	}
}
