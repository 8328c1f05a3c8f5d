/*
 * Closes the current popup, then credits 20 coins to the user with the source "video" and checks
 * for a rank change. The gallery's callback is passed on wrapped in a RewardCallbackRunnable.
 */
package jp.co.ixvomex.solitaire.activities;

import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.util.PopupHelpers;

public final class RewardRunnable implements Runnable {
    public final GalleryActivity.RewardCallback rewardCallback;

    public RewardRunnable(GalleryActivity.RewardCallback callback) {
        this.rewardCallback = callback;
    }

    @Override
    public final void run() {
        GalleryActivity.RewardCallback callback = this.rewardCallback;

        PopupHelpers.dismiss();
        GameUser.getInstance().addCoinsAndCheckRank(20, "video", null, new RewardCallbackRunnable(callback));
    }
}
