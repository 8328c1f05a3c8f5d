package jp.co.ixvomex.solitaire.activities;

import android.view.View;
import android.widget.CheckBox;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Copies the autoOpenStock checkbox into GameOptions and stores "true" or "false" under
 * "options_auto_open_stock". Setting tabbarShown makes closing the screen request a backup.
 */
class OptionsActivity$15 implements View.OnClickListener {
    final OptionsActivity activity;
    
    OptionsActivity$15(OptionsActivity activity) {
		this.activity = activity;
	}	    
	    
	@Override
	public void onClick(View v) {
	    AppBean.playSoundEffect("se_back");
	    TabbarBaseActivity.tabbarShown = true;
	    GameOptions go = GameOptions.getInstance();
	    go.autoOpenStock = ((CheckBox)v).isChecked();
	    MyHelpers.putStringPref("options_auto_open_stock", Boolean.valueOf(go.autoOpenStock).toString());
	}
    }
