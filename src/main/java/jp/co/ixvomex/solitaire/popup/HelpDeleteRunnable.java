/*
 * Only on a HelpActivity front screen does it pass a new DeleteHelpCallback to that screen's
 * runAfterLoad; on any other screen it does nothing.
 */
package jp.co.ixvomex.solitaire.popup;

import android.app.Activity;

import jp.co.ixvomex.solitaire.activities.HelpActivity;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class HelpDeleteRunnable implements Runnable {

	HelpDeleteRunnable(DeleteStartRunnable deleteStartRunnable) {
	}

	@Override
	public void run() {
		Activity activity = MyHelpers.currentActivity;
		if (!(activity instanceof HelpActivity))
			return;
		HelpActivity helpActivity = (HelpActivity) activity;
		helpActivity.runAfterLoad(new DeleteHelpCallback(this, helpActivity));
	}
	
}
