// Stand-in for the Five SDK's context: the app id it was set up with.
package com.elvovia.ad;

public class AdSdkContext {
	public final String appId;

	public AdSdkContext(String appId) {
		this.appId = appId;
	}
}
