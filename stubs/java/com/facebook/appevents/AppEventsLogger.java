// Stand-in for Facebook's AppEventsLogger: each app event goes to android.util.Log.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String eventName) {
		Log.i("AppEvents", eventName);
	}

	public void logEvent(String eventName, Bundle parameters) {
		Log.i("AppEvents", eventName + " " + parameters);
	}
}
