package jp.co.ixvomex.solitaire.activities;

import android.view.View;
import android.widget.CheckBox;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

import net.zucks.R;

/**
 * Turning dark mode on also turns auto mode off in GameOptions, in the preferences and on its
 * checkbox. Turning dark mode off leaves auto mode unchanged.
 */
class OptionsActivity$21 implements View.OnClickListener {
    final OptionsActivity activity;

    OptionsActivity$21(OptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppBean.playSoundEffect("se_back");
        TabbarBaseActivity.tabbarShown = true;
        GameOptions go = GameOptions.getInstance();
        go.autoPlayEnabled = true;
        go.darkMode = ((CheckBox) v).isChecked();
        MyHelpers.putBooleanPref("options_darkMode", go.darkMode);
        if (go.darkMode) {
            go.darkModeAuto = false;
            MyHelpers.putBooleanPref("options_darkModeAuto", go.darkModeAuto);
            CheckBox buttonUIDarkModeAuto = (CheckBox) activity.findViewById(R.id.buttonUIDarkModeAuto);
            buttonUIDarkModeAuto.setChecked(go.darkModeAuto);
        }
        // updateDarkMode runs before applyThemeColors, which reads darkThemeActive, so the new
        // colors use the state it leaves.
        go.updateDarkMode();
        activity.applyThemeColors();
    }
}
