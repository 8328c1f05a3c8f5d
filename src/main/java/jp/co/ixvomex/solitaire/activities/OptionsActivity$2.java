package jp.co.ixvomex.solitaire.activities;

import android.view.View;
import android.widget.CheckBox;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Copies the dragZoom checkbox into GameOptions and saves "true" or "false" under
 * "options_drag_zoom". Setting tabbarShown makes closing the screen request a backup.
 */
class OptionsActivity$2 implements View.OnClickListener {
    final OptionsActivity activity;
    
    OptionsActivity$2(OptionsActivity activity) {
    	this.activity = activity;
    }	    
	    
    @Override
    public void onClick(View v) {
	AppBean.playSoundEffect("se_back");
	TabbarBaseActivity.tabbarShown = true;
	GameOptions go = GameOptions.getInstance();
	go.dragZoom = ((CheckBox)v).isChecked();
	MyHelpers.putStringPref("options_drag_zoom", Boolean.valueOf(go.dragZoom).toString());
    }
}
