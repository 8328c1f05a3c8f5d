/*
 * Handles the cancel button of the restore account popup. It closes the current popup and shows
 * the restore error popup at level 3, which also signs the user out.
 */
package jp.co.ixvomex.solitaire.activities;

import android.view.View;

import jp.co.ixvomex.solitaire.util.PopupHelpers;

class AccountCancelClickListener implements View.OnClickListener {
    final GoogleBackupActivity activity;

    AccountCancelClickListener(GoogleBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // ポップアップを閉じてリストアエラーポップアップを表示
        PopupHelpers.dismiss();
        GoogleBackupActivity.showRestorePopup(this.activity, 3);
    }
}
