package jp.co.ixvomex.solitaire.activities;

import android.view.View;
import android.widget.CheckBox;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Copies the achievements checkbox into GameOptions and stores it as a boolean preference under
 * "options_ach". Setting tabbarShown makes closing the screen request a backup.
 */
class OptionsActivity$23 implements View.OnClickListener {
    final OptionsActivity activity;

    OptionsActivity$23(OptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppBean.playSoundEffect("se_back");
        TabbarBaseActivity.tabbarShown = true;
        GameOptions go = GameOptions.getInstance();
        go.achievementsEnabled = ((CheckBox) v).isChecked();
        MyHelpers.putBooleanPref("options_ach", go.achievementsEnabled);
    }
}
