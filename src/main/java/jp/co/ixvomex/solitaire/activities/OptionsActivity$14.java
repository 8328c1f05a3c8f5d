package jp.co.ixvomex.solitaire.activities;

import android.view.View;
import android.widget.CheckBox;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Copies the autoAlignmentCard checkbox into GameOptions and stores "true" or "false" under
 * "options_auto_alignment_card". Setting tabbarShown makes closing the screen request a backup.
 */
class OptionsActivity$14 implements View.OnClickListener {
    final OptionsActivity activity;
    
    OptionsActivity$14(OptionsActivity activity) {
		this.activity = activity;
	}	    
	    
	@Override
	public void onClick(View v) {
	    AppBean.playSoundEffect("se_back");
	    TabbarBaseActivity.tabbarShown = true;
	    GameOptions go = GameOptions.getInstance();
	    go.autoAlignmentCard = ((CheckBox)v).isChecked();
	    MyHelpers.putStringPref("options_auto_alignment_card", Boolean.valueOf(go.autoAlignmentCard).toString());
	}
    }
