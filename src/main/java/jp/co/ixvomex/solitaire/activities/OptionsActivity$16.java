package jp.co.ixvomex.solitaire.activities;

import android.view.View;
import android.widget.CheckBox;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Copies the autoClear checkbox into GameOptions and saves it as "true" or "false" under
 * "options_auto_clear". Setting tabbarShown requests a backup when the screen closes.
 */
class OptionsActivity$16 implements View.OnClickListener {
    final OptionsActivity activity;
    
    OptionsActivity$16(OptionsActivity activity) {
		this.activity = activity;
	}	    
	    
	@Override
	public void onClick(View v) {
	    AppBean.playSoundEffect("se_back");
	    TabbarBaseActivity.tabbarShown = true;
	    GameOptions go = GameOptions.getInstance();
	    go.autoClear = ((CheckBox)v).isChecked();
	    MyHelpers.putStringPref("options_auto_clear", String.valueOf(go.autoClear));
	}
    }
