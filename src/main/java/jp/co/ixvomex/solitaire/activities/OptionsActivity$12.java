package jp.co.ixvomex.solitaire.activities;

import android.view.View;
import android.widget.CheckBox;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Checked stores infoMode 1 and unchecked stores 0, persisted as the string "1" or "0". Setting
 * tabbarShown requests a backup when the screen closes.
 */
class OptionsActivity$12 implements View.OnClickListener {
    final OptionsActivity activity;
    
    OptionsActivity$12(OptionsActivity activity) {
		this.activity = activity;
	}	    
	    
	@Override
	public void onClick(View v) {
	    AppBean.playSoundEffect("se_back");
	    TabbarBaseActivity.tabbarShown = true;
	    GameOptions go = GameOptions.getInstance();
	    go.infoMode = ((CheckBox)v).isChecked() ? 1 : 0;
	    MyHelpers.putStringPref("options_info_mode", new Integer(go.infoMode).toString());
	}
    }
