/*
 * Saves the sound-effect volume once the user releases the options screen's volume slider; changes
 * during the drag are ignored.
 */
package jp.co.ixvomex.solitaire.activities;

import android.widget.SeekBar;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class SoundVolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
  final OptionsActivity activity;

  SoundVolumeSeekBarListener(OptionsActivity activity, GameOptions options) {
    this.activity = activity;
    this.options = options;
  }

  final GameOptions options;

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  /**
   * Sound is turned on before saving, and a release at 0 saves volume 0 and then turns sound off
   * again; the confirmation sound plays in both cases.
   */
  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    GameOptions go = options;
    if (!go.soundOn) go.setSound(true);
    int nVol = seekBar.getProgress();
    go.volumeSe = nVol;
    MyHelpers.putIntPref("options_volumeSE", nVol);
    if (nVol == 0) {
      go.setSound(false);
    }
    AppBean.playSoundEffect("se_back");
  }
}
