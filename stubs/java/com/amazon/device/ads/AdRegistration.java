// Stand-in for the Amazon APS registration; the stand-in keeps no settings, as it makes no
// requests.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
	private static final AdRegistration INSTANCE = new AdRegistration();

	private AdRegistration() {
	}

	public static AdRegistration getInstance(String appKey, Context context) {
		return INSTANCE;
	}

	public static void enableTesting(boolean testing) {
	}

	public static void setMRAIDSupportedVersions(String[] versions) {
	}

	public static void setMRAIDPolicy(MRAIDPolicy policy) {
	}
}
