package jp.co.ixvomex.solitaire.activities;

import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Only plays the sound effect and sets tabbarShown, which makes closing the options screen request
 * a backup.
 */
class OptionsActivity$4 implements View.OnClickListener {
    @Override
    public void onClick(View v) {
	AppBean.playSoundEffect("se_back");
	TabbarBaseActivity.tabbarShown = true;
	GameOptions go = GameOptions.getInstance();
	((CheckBox) v).isChecked();
	Handler handler = MyHelpers.handler;
    }
}
