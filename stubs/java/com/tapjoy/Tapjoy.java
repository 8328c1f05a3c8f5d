// Stand-in for the Tapjoy entry point: connect() succeeds on the main looper; a placement answers
// its request with content ready (see TJPlacement).
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

import stubs.ads.AdBox;

public class Tapjoy {
	private static boolean connected;

	private Tapjoy() {
	}

	public static void setActivity(Activity activity) {
	}

	public static boolean isConnected() {
		return connected;
	}

	public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> flags, TJConnectListener listener) {
		AdBox.post(() -> {
			connected = true;
			listener.onConnectSuccess();
		});
		return true;
	}

	public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
		return new TJPlacement(listener);
	}

}
