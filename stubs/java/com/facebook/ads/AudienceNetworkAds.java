// Stand-in for the Audience Network entry point; the stand-in needs no initialisation.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
	private AudienceNetworkAds() {
	}

	public static void initialize(Context context) {
	}
}
