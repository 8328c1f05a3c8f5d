package jp.co.ixvomex.solitaire.activities;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.g0;

class GoogleBackupActivity$10 implements OnSuccessListener<g0.b> {
    final GoogleBackupActivity val$activity;
    final Runnable val$onComplete;

    GoogleBackupActivity$10(GoogleBackupActivity activity, Runnable runnable) {
        val$activity = activity;
        val$onComplete = runnable;
    }

    @Override
    public void onSuccess(g0.b snapshot) {
        // backupDone is set before onComplete, so the completion check sees the success.
        val$activity.backupDone = true;
        Log.i(GoogleBackupActivity.logTag, "Google+ backup OK");
        val$onComplete.run();
    }
}
