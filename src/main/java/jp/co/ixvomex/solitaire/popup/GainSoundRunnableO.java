/*
 * A shared action with no state that plays the "popup_gain" sound effect on each run.
 */
package jp.co.ixvomex.solitaire.popup;

import jp.co.ixvomex.solitaire.common.AppBean;

public final class GainSoundRunnableO implements Runnable {
    public static final GainSoundRunnableO INSTANCE = new GainSoundRunnableO();

    @Override // java.lang.Runnable
    public final void run() {
        AppBean.playSoundEffect("popup_gain");
    }

    private GainSoundRunnableO() {
    }
}
