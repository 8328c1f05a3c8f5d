// Stand-in for the ironSource log channel: a message goes to android.util.Log.
package com.ironsource.mediationsdk.logger;

import android.util.Log;

public enum IronLog {
	;

	public void verbose(String message) {
		Log.v("ironSource", name() + ": " + message);
	}
}
