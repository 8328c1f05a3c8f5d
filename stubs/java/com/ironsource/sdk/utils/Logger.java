// Stand-in for the ironSource logger: a message goes to android.util.Log.
package com.ironsource.sdk.utils;

import android.util.Log;

public class Logger {
	private Logger() {
	}

	public static void i(String tag, String message) {
		Log.i(tag, message);
	}
}
