package jp.co.ixvomex.solitaire.activities;

import android.view.View;

import jp.co.ixvomex.solitaire.util.PopupHelpers;

class GoogleBackupActivity$7 implements View.OnClickListener {
    final GoogleBackupActivity val$activity;

    GoogleBackupActivity$7(GoogleBackupActivity activity) {
        this.val$activity = activity;
    }

    @Override
    public void onClick(View v) {
        // ポップアップを閉じて分岐ポップアップを再表示
        PopupHelpers.dismiss();
        // Returns to the choice popup, which resets the restore state and shows the progress
        // again.
        this.val$activity.showChoicePopup();
    }
}
