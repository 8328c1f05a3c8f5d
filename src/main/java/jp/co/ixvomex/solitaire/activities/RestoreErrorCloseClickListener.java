/*
 * Serves as the close button and back-key action of the restore error popup. It dismisses that
 * popup and reopens the backup/restore choice popup, which clears restore data and locks
 * orientation again.
 */
package jp.co.ixvomex.solitaire.activities;

import android.view.View;

import jp.co.ixvomex.solitaire.util.PopupHelpers;

class RestoreErrorCloseClickListener implements View.OnClickListener {
    final GoogleBackupActivity activity;

    RestoreErrorCloseClickListener(GoogleBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // ポップアップを閉じて分岐ポップアップを再表示
        PopupHelpers.dismiss();
        this.activity.showChoicePopup();
    }
}
