/*
 * A shared, stateless Runnable that plays the popup_gain sound effect through AppBean each time it
 * is run.
 */
package jp.co.ixvomex.solitaire.popup;

import jp.co.ixvomex.solitaire.common.AppBean;

public final class PopupGainSoundTask implements Runnable {
	public static final PopupGainSoundTask instance = new PopupGainSoundTask();
	private PopupGainSoundTask() {
	}
	@Override
	public final void run() {
		AppBean.playSoundEffect("popup_gain");
	}
}
