package jp.co.ixvomex.solitaire.activities;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

class GoogleBackupActivity$8 implements OnFailureListener {
    final GoogleBackupActivity val$activity;
    final Runnable val$onComplete;

    GoogleBackupActivity$8(GoogleBackupActivity activity, Runnable runnable) {
        val$activity = activity;
        val$onComplete = runnable;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        // The failure is only logged. jsonLoaded stays false, so the caller shows restore error
        // level 3.
        Log.i(GoogleBackupActivity.logTag, "Google+ download file error " + e);
        val$onComplete.run();
    }
}
