package jp.co.ixvomex.solitaire.popup;

import android.view.View;

/**
 * The confirm listener of the daily login popup; outer is the campaign it claims for.
 */
abstract class DailyLogin$2 implements View.OnClickListener {
	final DailyLogin outer;

	DailyLogin$2(DailyLogin outer) {
		this.outer = outer;
	}
}
