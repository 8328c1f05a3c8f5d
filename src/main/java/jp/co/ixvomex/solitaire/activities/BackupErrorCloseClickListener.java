/*
 * Passes each click on the view it is set on to the given GoogleBackupActivity's
 * onClickClosePopup, with the clicked view.
 */
package jp.co.ixvomex.solitaire.activities;

import android.view.View;

class BackupErrorCloseClickListener implements View.OnClickListener {
    final GoogleBackupActivity activity;

    BackupErrorCloseClickListener(GoogleBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) { this.activity.onClickClosePopup(v); }
}
