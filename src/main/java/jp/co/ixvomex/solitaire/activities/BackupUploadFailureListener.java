/*
 * Handles a failed backup upload by only running the completion callback. backupDone stays false,
 * so the callback in onClickBackupStart shows the level-2 backup error popup.
 */
package jp.co.ixvomex.solitaire.activities;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

class BackupUploadFailureListener implements OnFailureListener {
    final GoogleBackupActivity activity;
    final Runnable onComplete;

    BackupUploadFailureListener(GoogleBackupActivity activity, Runnable onComplete) {
        this.activity = activity;
        this.onComplete = onComplete;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        onComplete.run();
    }
}
