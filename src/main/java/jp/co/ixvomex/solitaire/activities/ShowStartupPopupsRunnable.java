/*
 * Posted by markFirstFlow after the first-flow flags are committed. It asks GameUser to show its
 * startup popups and to update first retention.
 */
package jp.co.ixvomex.solitaire.activities;

import jp.co.ixvomex.solitaire.common.GameUser;

class ShowStartupPopupsRunnable implements Runnable {
    final GoogleBackupActivity activity;

    ShowStartupPopupsRunnable(GoogleBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        GameUser.getInstance().showStartupPopups();
        GameUser.getInstance().updateFirstRetention();
    }
}
