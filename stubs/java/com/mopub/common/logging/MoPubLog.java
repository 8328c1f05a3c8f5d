// Stand-in for MoPub's log: the event and its values go to android.util.Log.
package com.mopub.common.logging;

import android.util.Log;

import java.util.Arrays;

public final class MoPubLog {
	private MoPubLog() {
	}

	public static void log(AdapterLogEvent event, Object... values) {
		Log.i("MoPub", event + " " + Arrays.toString(values));
	}

	public enum AdapterLogEvent {
		EXPIRED
	}
}
