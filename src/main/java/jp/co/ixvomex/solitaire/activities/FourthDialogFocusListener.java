/*
 * Focus listener for a view in the given AlertDialog. On gaining focus, it sets the dialog window
 * to keep the soft keyboard always visible; losing focus does nothing.
 */
package jp.co.ixvomex.solitaire.activities;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

class FourthDialogFocusListener implements View.OnFocusChangeListener {

	final AlertDialog dialog;
	
	FourthDialogFocusListener(PlaySolitaireActivity activity, AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus ) {
			dialog .getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

}
