// Stand-in for the Five SDK's error report (its obfuscated form): the error goes to
// android.util.Log.
package com.elvovia.ad;

import android.util.Log;

public class y0 {
	private y0() {
	}

	public static void a(Throwable t) {
		Log.e("Five", "error", t);
	}
}
