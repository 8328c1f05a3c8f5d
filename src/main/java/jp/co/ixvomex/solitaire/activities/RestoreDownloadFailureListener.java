/*
 * Handles a failed backup download by logging the exception and running the completion callback.
 * jsonLoaded stays false as downloadRestore set it, so the callback shows restore error level 3.
 */
package jp.co.ixvomex.solitaire.activities;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

class RestoreDownloadFailureListener implements OnFailureListener {
    final GoogleBackupActivity activity;
    final Runnable onComplete;

    RestoreDownloadFailureListener(GoogleBackupActivity activity, Runnable onComplete) {
        this.activity = activity;
        this.onComplete = onComplete;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        Log.i(GoogleBackupActivity.logTag, "Google+ download file error " + e);
        onComplete.run();
    }
}
