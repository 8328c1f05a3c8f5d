// Stand-in for the Five SDK's logger: each message goes to android.util.Log.
package com.elvovia.ad;

import android.util.Log;

public class Logger2 {
	private static final String TAG = "Five";

	public void v(String message) {
		Log.v(TAG, message);
	}

	public void log(String message) {
		Log.i(TAG, message);
	}

	public void e(String message) {
		Log.e(TAG, message);
	}

	public void d(String format, Object... args) {
		Log.d(TAG, String.format(format, args));
	}
}
