package jp.co.ixvomex.solitaire.activities;

import android.view.View;
import android.widget.CheckBox;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Copies the ngAnime checkbox into GameOptions and stores it as "true" or "false". Setting
 * tabbarShown makes closing the screen request a backup.
 */
class OptionsActivity$10 implements View.OnClickListener {
    final OptionsActivity activity;
    
    OptionsActivity$10(OptionsActivity activity) {
		this.activity = activity;
	}	    
	    
	@Override
	public void onClick(View v) {
	    AppBean.playSoundEffect("se_back");
	    TabbarBaseActivity.tabbarShown = true;
	    GameOptions go = GameOptions.getInstance();
	    go.ngAnime = ((CheckBox)v).isChecked();
	    MyHelpers.putStringPref("options_ng_anime", String.valueOf(go.ngAnime));
	}
    }
