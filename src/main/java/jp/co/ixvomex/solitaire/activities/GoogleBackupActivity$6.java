package jp.co.ixvomex.solitaire.activities;

import android.view.View;

class GoogleBackupActivity$6 implements View.OnClickListener {
    final GoogleBackupActivity val$activity;

    GoogleBackupActivity$6(GoogleBackupActivity activity) {
        this.val$activity = activity;
    }

    /**
     * Closes the error popup and hides the progress; v is null when the back key triggers it.
     */
    @Override
    public void onClick(View v) { this.val$activity.onClickClosePopup(v); }
}
