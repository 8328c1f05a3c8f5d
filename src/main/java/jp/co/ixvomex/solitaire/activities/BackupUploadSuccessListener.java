/*
 * Marks the Google backup as done when the storage upload succeeds, then runs the completion task.
 */
package jp.co.ixvomex.solitaire.activities;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.g0;

class BackupUploadSuccessListener implements OnSuccessListener<g0.b> {
    final GoogleBackupActivity activity;
    final Runnable onComplete;

    BackupUploadSuccessListener(GoogleBackupActivity activity, Runnable onComplete) {
        this.activity = activity;
        this.onComplete = onComplete;
    }

    @Override
    public void onSuccess(g0.b snapshot) {
        // backupDone is set before onComplete, so the completion check sees the success.
        activity.backupDone = true;
        Log.i(GoogleBackupActivity.logTag, "Google+ backup OK");
        // The failure listener runs the same task, so the caller tells success from failure only
        // by backupDone.
        onComplete.run();
    }
}
