/*
 * Singleton task whose only effect when run is playing the "popup_dc" sound effect.
 */
package jp.co.ixvomex.solitaire.activities;

import jp.co.ixvomex.solitaire.common.AppBean;

public final class DcPopupRunnable implements Runnable {
    public static final DcPopupRunnable INSTANCE = new DcPopupRunnable();

    @Override
    public final void run() {
        String selectedGameId = DailyChallengeActivity.selectedGameId;
        AppBean.playSoundEffect("popup_dc");
    }

    private DcPopupRunnable() {}
}
