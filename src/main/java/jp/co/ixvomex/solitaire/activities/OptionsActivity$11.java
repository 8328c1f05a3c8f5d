package jp.co.ixvomex.solitaire.activities;

import android.view.View;
import android.widget.CheckBox;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Copies the clearAnime checkbox into GameOptions and saves it as "true" or "false" under
 * "options_clear_anime". The tabbarShown flag triggers a backup on close.
 */
class OptionsActivity$11 implements View.OnClickListener {
    final OptionsActivity activity;
    
    OptionsActivity$11(OptionsActivity activity) {
		this.activity = activity;
	}	    
	    
	@Override
	public void onClick(View v) {
	    AppBean.playSoundEffect("se_back");
	    TabbarBaseActivity.tabbarShown = true;
	    GameOptions go = GameOptions.getInstance();
	    go.clearAnime = ((CheckBox)v).isChecked();
	    MyHelpers.putStringPref("options_clear_anime", String.valueOf(go.clearAnime));
	}
    }
