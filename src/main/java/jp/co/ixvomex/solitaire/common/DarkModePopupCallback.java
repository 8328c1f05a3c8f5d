/*
 * When the dark-mode prompt reports failure (succ false), automatic dark mode is turned off,
 * reapplied and saved. The screen on show is then refreshed: the game screen turns on auto play
 * and reapplies its settings, and the top screen reapplies its theme colours. A true result does
 * nothing, and the user argument is not kept.
 */
package jp.co.ixvomex.solitaire.common;

import android.app.Activity;

import java.util.HashMap;

import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.activities.SolitaireBaseActivity;
import jp.co.ixvomex.solitaire.activities.TopActivity;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class DarkModePopupCallback implements MyHelpers.RunnableArgs {
	DarkModePopupCallback( GameUser user ) {}

	@Override
	public void onResult( boolean succ, HashMap userInfo ) {
		if ( succ == false ) {
			GameOptions opt = GameOptions.getInstance();
			opt.darkModeAuto = false;
			opt.updateDarkMode();
			opt.saveOptions(null);
			Activity currentActivity = MyHelpers.currentActivity;
			if ( currentActivity instanceof PlaySolitaireActivity) {
                GameOptions.getInstance().autoPlayEnabled = true;
				((PlaySolitaireActivity)currentActivity).applySettingsChange();
			}
			else if ( currentActivity instanceof TopActivity) {
				SolitaireBaseActivity.applyThemeColors( (TopActivity)currentActivity );
			}
		}
	}
}
