package jp.co.ixvomex.solitaire.activities;

import android.view.View;
import android.widget.CheckBox;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

import net.zucks.R;

/**
 * Mirror of the dark-mode listener: turning auto mode on clears dark mode everywhere, so the two
 * are never both stored as on.
 */
class OptionsActivity$22 implements View.OnClickListener {
    final OptionsActivity activity;

    OptionsActivity$22(OptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppBean.playSoundEffect("se_back");
        TabbarBaseActivity.tabbarShown = true;
        GameOptions go = GameOptions.getInstance();
        go.autoPlayEnabled = true;
        go.darkModeAuto = ((CheckBox) v).isChecked();
        MyHelpers.putBooleanPref("options_darkModeAuto", go.darkModeAuto);
        if (go.darkModeAuto) {
            go.darkMode = false;
            MyHelpers.putBooleanPref("options_darkMode", go.darkMode);
            CheckBox buttonUIDarkMode = (CheckBox) activity.findViewById(R.id.buttonUIDarkMode);
            buttonUIDarkMode.setChecked(go.darkMode);
        }
        // updateDarkMode runs before applyThemeColors, which reads darkThemeActive.
        go.updateDarkMode();
        activity.applyThemeColors();
    }
}
