package jp.co.ixvomex.solitaire.gameparts;

import jp.co.ixvomex.solitaire.common.AppBean;

/**
 * Plays the clear sound when the clear banner appears.
 */
class ClearBannerTask implements Runnable {
	static final ClearBannerTask INSTANCE = new ClearBannerTask();

	@Override
	public void run() {
		AppBean.playSoundEffect("se_clear");
	}
}
