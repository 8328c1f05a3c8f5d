package jp.co.ixvomex.solitaire.activities;

import android.view.View;
import android.widget.CheckBox;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Copies the leftFlickUndo checkbox into GameOptions and saves "true" or "false" under
 * "options_leftFlickUndo". Setting tabbarShown makes closing the screen request a backup.
 */
class OptionsActivity$20 implements View.OnClickListener {
    final OptionsActivity activity;
    
    OptionsActivity$20(OptionsActivity activity) {
		this.activity = activity;
	}	    
	    
	@Override
	public void onClick(View v) {
	    AppBean.playSoundEffect("se_back");
	    TabbarBaseActivity.tabbarShown = true;
	    GameOptions go = GameOptions.getInstance();
	    go.leftFlickUndo = ((CheckBox)v).isChecked();
	    MyHelpers.putStringPref("options_leftFlickUndo", Boolean.valueOf(go.leftFlickUndo).toString());
	}
    }
