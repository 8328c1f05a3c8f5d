/*
 * Clears AWapiConfig's pending request and result, then hands the same login and callback to a
 * DailyLoginHideTask run on the current activity's UI thread.
 */
package jp.co.ixvomex.solitaire.popup;

import android.app.Activity;

import jp.co.ixvomex.awapi.AWapiConfig;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public final class DailyLoginClearTask implements Runnable {
	public final DailyLogin login;
	public final Runnable callback;

	public DailyLoginClearTask(DailyLogin login, Runnable callback) {
		this.login = login;
		this.callback = callback;
	}

	@Override
	public final void run() {
		AWapiConfig.pendingRequest = null;
		AWapiConfig.pendingResult = null;
		Activity activity = MyHelpers.currentActivity;
		// With no current activity there is no hide step, so the callback never runs.
		if (activity != null) {
			activity.runOnUiThread(new DailyLoginHideTask(login, callback));
		}
	}
}
