package jp.co.ixvomex.solitaire.popup;

import android.os.Handler;
import android.os.Message;

import jp.co.ixvomex.solitaire.activities.HelpActivity;

/**
 * Told by HelpActivity.runAfterLoad whether a backup was found (arg1 1); the next popup is shown
 * on the UI thread by DeleteResultHandler.
 */
class DeleteHelpCallback implements Handler.Callback {
	final HelpActivity activity;

	DeleteHelpCallback(HelpDeleteRunnable helpDeleteRunnable, HelpActivity helpActivity) {
		activity = helpActivity;
	}

	@Override
	public boolean handleMessage(Message m) {
		activity.runOnUiThread(new DeleteResultHandler(this, m));
		return true;
	}
}
