package jp.co.ixvomex.solitaire.activities;

import android.view.View;
import android.widget.CheckBox;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Copies the backKeyUndo checkbox into GameOptions and saves "true" or "false" under
 * "options_back_key_undo". Setting tabbarShown makes closing the screen request a backup.
 */
class OptionsActivity$19 implements View.OnClickListener {
    final OptionsActivity activity;
    
    OptionsActivity$19(OptionsActivity activity) {
		this.activity = activity;
	}	    
	    
	@Override
	public void onClick(View v) {
	    AppBean.playSoundEffect("se_back");
	    TabbarBaseActivity.tabbarShown = true;
	    GameOptions go = GameOptions.getInstance();
	    go.backKeyUndo = ((CheckBox)v).isChecked();
	    MyHelpers.putStringPref("options_back_key_undo", Boolean.valueOf(go.backKeyUndo).toString());
	}
    }
