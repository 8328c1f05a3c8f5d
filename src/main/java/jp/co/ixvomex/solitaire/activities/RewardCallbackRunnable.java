/*
 * Shows the overlay on the current activity's window again, then refreshes the coin count through
 * GalleryActivity.refreshCoinView. Both steps act on MyHelpers.currentActivity, which must be set
 * and must contain a coinView.
 */
package jp.co.ixvomex.solitaire.activities;

import android.app.Activity;
import android.view.ViewGroup;

import jp.co.ixvomex.solitaire.popup.CommonPopup;
import jp.co.ixvomex.solitaire.util.MyHelpers;

// リワード広告視聴完了時のコールバック
class RewardCallbackRunnable implements Runnable {
    RewardCallbackRunnable(final GalleryActivity.RewardCallback callback) {
    }

    @Override
    public void run() {
        // オーバーレイを表示し、コイン表示を更新する
        Activity activity = MyHelpers.currentActivity;
        ViewGroup overlayView = (ViewGroup) activity.getWindow().getDecorView();
        CommonPopup.setOverlayVisible( overlayView, true );

        GalleryActivity.refreshCoinView();
    }
}; // RewardCallbackRunnable
