/*
 * A shared, stateless action that plays the "popup_gain" sound effect on every run.
 */
package jp.co.ixvomex.solitaire.popup;

import jp.co.ixvomex.solitaire.common.AppBean;

public final class GainSoundRunnableM implements Runnable {
	public static final GainSoundRunnableM INSTANCE = new GainSoundRunnableM();

	@Override // java.lang.Runnable
	public final void run() {
		AppBean.playSoundEffect("popup_gain");
	}

	private GainSoundRunnableM() {
	}
}
