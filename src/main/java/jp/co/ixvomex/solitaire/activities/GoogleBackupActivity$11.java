package jp.co.ixvomex.solitaire.activities;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

class GoogleBackupActivity$11 implements OnFailureListener {
    final GoogleBackupActivity val$activity;
    final Runnable val$onComplete;

    GoogleBackupActivity$11(GoogleBackupActivity activity, Runnable runnable) {
        val$activity = activity;
        val$onComplete = runnable;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        // backupDone stays false as uploadBackup left it, so the caller shows the backup error
        // popup.
        val$onComplete.run();
    }
}
