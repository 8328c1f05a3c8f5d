package jp.co.ixvomex.solitaire.activities;

import jp.co.ixvomex.solitaire.common.GameUser;

class GoogleBackupActivity$12 implements Runnable {
    final GoogleBackupActivity val$activity;

    GoogleBackupActivity$12(GoogleBackupActivity activity) {
        val$activity = activity;
    }

    @Override
    public void run() {
        // Runs on the handler after markFirstFlow has committed its preference changes.
        GameUser.getInstance().showStartupPopups();
        GameUser.getInstance().updateFirstRetention();
    }
}
