package jp.co.ixvomex.solitaire.activities;

import android.view.View;
import android.widget.CheckBox;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Copies the completeRow checkbox into GameOptions and stores it as a boolean preference, not a
 * string. Setting tabbarShown requests a backup on close.
 */
class OptionsActivity$9 implements View.OnClickListener {
  final OptionsActivity activity;

  OptionsActivity$9(OptionsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    AppBean.playSoundEffect("se_back");
    TabbarBaseActivity.tabbarShown = true;
    GameOptions go = GameOptions.getInstance();
    go.completeRow = ((CheckBox) v).isChecked();
    MyHelpers.putBooleanPref("options_completeRow", go.completeRow);
  }
}
