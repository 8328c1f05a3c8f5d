package jp.co.ixvomex.solitaire.activities;

import android.view.View;
import android.widget.CheckBox;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * The mapping is inverted: checked stores landscapeClassicLayout false and unchecked stores true,
 * as "true" or "false". Setting tabbarShown makes closing the screen request a backup.
 */
class OptionsActivity$7 implements View.OnClickListener {
    final OptionsActivity activity;
    
    OptionsActivity$7(OptionsActivity activity) {
		this.activity = activity;
	}	    
	    
	@Override
	public void onClick(View v) {
	    AppBean.playSoundEffect("se_back");
	    TabbarBaseActivity.tabbarShown = true;
	    GameOptions go = GameOptions.getInstance();
	    go.landscapeClassicLayout = !((CheckBox)v).isChecked();
	    MyHelpers.putStringPref("options_landscape_classic_layout", String.valueOf(go.landscapeClassicLayout));
	}
    }
