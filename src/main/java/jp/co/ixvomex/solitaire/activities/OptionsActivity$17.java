package jp.co.ixvomex.solitaire.activities;

import android.view.View;
import android.widget.CheckBox;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * The mapping is inverted: checked stores deviceOrientation 0 and unchecked stores 1, as a string
 * under "deviceOrientation". That key has no "options_" prefix.
 */
class OptionsActivity$17 implements View.OnClickListener {
    final OptionsActivity activity;
    
    OptionsActivity$17(OptionsActivity activity) {
		this.activity = activity;
	}	    
	    
	@Override
	public void onClick(View v) {
	    AppBean.playSoundEffect("se_back");
	    TabbarBaseActivity.tabbarShown = true;
	    GameOptions go = GameOptions.getInstance();
	    go.deviceOrientation = ((CheckBox)v).isChecked() ? 0 : 1;
	    MyHelpers.putStringPref("deviceOrientation", new Integer(go.deviceOrientation).toString());
	}
    }
