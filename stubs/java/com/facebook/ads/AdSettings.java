// Stand-in for the Audience Network settings; the stand-in has no debug mode.
package com.facebook.ads;

public class AdSettings {
	private AdSettings() {
	}

	public static void setDebugBuild(boolean debugBuild) {
	}
}
