// Stand-in for the Five SDK's ad response: its ads and the media settings.
package com.elvovia.ad.core.cache;

import com.elvovia.ad.core.AdCollection;
import com.elvovia.ad.r0.media.MediaConfig;

public class AdResponse {
	public final AdCollection adCollection;
	public final MediaConfig mediaConfig;

	public AdResponse(AdCollection adCollection, MediaConfig mediaConfig) {
		this.adCollection = adCollection;
		this.mediaConfig = mediaConfig;
	}
}
