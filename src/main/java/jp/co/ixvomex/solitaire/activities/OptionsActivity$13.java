package jp.co.ixvomex.solitaire.activities;

import android.view.View;
import android.widget.CheckBox;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Copies the activeHint checkbox into GameOptions and saves it as "true" or "false" under
 * "options_active_hint". Setting tabbarShown requests a backup on close.
 */
class OptionsActivity$13 implements View.OnClickListener {
    final OptionsActivity activity;
    
    OptionsActivity$13(OptionsActivity activity) {
		this.activity = activity;
	}	    
	    
	@Override
	public void onClick(View v) {
	    AppBean.playSoundEffect("se_back");
	    TabbarBaseActivity.tabbarShown = true;
	    GameOptions go = GameOptions.getInstance();
	    go.activeHint = ((CheckBox)v).isChecked();
	    MyHelpers.putStringPref("options_active_hint", Boolean.valueOf(go.activeHint).toString());
	}
    }
