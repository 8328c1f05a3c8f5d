// Stand-in for the Five SDK's Google Mobile Ads adapter constants: its version and the extras keys.
package com.elvovia.googleads;

public final class AdapterConstants {
	public static final String ADAPTER_VERSION = "1.0.0";
	public static final String SLOT_ID_KEY = "com.elvovia.googleads.SLOT_ID";
	public static final String NUM_MOVIE_PLAYS_KEY = "com.elvovia.googleads.NUM_MOVIE_PLAYS";

	private AdapterConstants() {
	}
}
