/*
 * Runs after the notification popup. It asks WebAlert to show an alert if one is due, and on its
 * callback passes the first value to GameUser.WebAlertCallback for deep linking. It then resumes
 * the board or refreshes the top widgets, depending on the activity captured at creation, and
 * finally runs callback. The user argument is not kept.
 */
package jp.co.ixvomex.solitaire.common;

import android.app.Activity;

import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.activities.TopActivity;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.webalert.WebAlert;

class ShowWebAlertRunnable implements Runnable {
    final Activity topActivity;
	final Runnable callback;
	ShowWebAlertRunnable( GameUser user, Activity activity, Runnable callback ) {
		topActivity = activity;
		this.callback = callback;
	}

	@Override
	public void run        () {
		WebAlert.showAlertIfNeeded( new MyHelpers.RunnableArgs2() {
			@Override
			public void onCallback( Object level, Object date ) {
                GameUser.WebAlertCallback top = new GameUser.WebAlertCallback();
                top.onCallback( level, date );

				if ( topActivity instanceof PlaySolitaireActivity) ((PlaySolitaireActivity)topActivity).resumeBoard();
				else if ( topActivity instanceof TopActivity ) ((TopActivity)topActivity).refreshUserWidgets();

				callback.run();
			}
		} );
	}
}
