package jp.co.ixvomex.solitaire.popup;

import android.view.View;

/**
 * The confirm listener of the daily login popup; login is the campaign it claims for.
 */
abstract class DailyLoginConfirmListener implements View.OnClickListener {
	final DailyLogin login;

	DailyLoginConfirmListener(DailyLogin login) {
		this.login = login;
	}
}
