/*
 * Hides the sdkContainer view when the activity has one, then closes the popup through
 * CommonPopup.closePopup with the login's showLoading value and the callback.
 */
package jp.co.ixvomex.solitaire.popup;

import android.view.View;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public final class DailyLoginHideTask implements Runnable {
	public final DailyLogin login;
	public final Runnable callback;

	public DailyLoginHideTask(DailyLogin login, Runnable callback) {
		this.login = login;
		this.callback = callback;
	}

	@Override
	public final void run() {
		// Needs MyHelpers.currentActivity to be set when this runs.
		View viewSdk = (View) MyHelpers.currentActivity.findViewById(R.id.sdkContainer);
		if (viewSdk != null) {
			viewSdk.setVisibility(View.GONE);
		}
		CommonPopup.closePopup(login.showLoading, true, callback);
	}
}
