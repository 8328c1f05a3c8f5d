// Stand-in for the Google Mobile Ads error; the stand-in's loads fail only for an unfilled ad unit
// (MobileAds), and its shows do not fail.
package com.google.android.gms.ads;

public class AdError {
	String message;

	public String getMessage() {
		return message;
	}
}
