/*
 * Runs when the user confirms deleting the backup: it shows the progress overlay, clears the help
 * screen's jsonLoaded flag and starts a Firebase Storage call on the backup path. The success and
 * failure listeners both receive the same DeleteTokenCallback.
 */
package jp.co.ixvomex.solitaire.popup;

import android.view.View;

import com.google.firebase.storage.FirebaseStorage;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.activities.GoogleBackupActivity;
import jp.co.ixvomex.solitaire.activities.HelpActivity;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class DeleteAction implements Runnable {
    final DeleteResultHandler backupRunnable;

    DeleteAction(DeleteResultHandler deleteResultHandler) {
        backupRunnable = deleteResultHandler;
    }

    @Override
    public void run() {
        // The overlay is captured into the callback so DeleteResultCallback can hide it later; a
        // missing overlay is tolerated.
        final View progress = backupRunnable.owner.activity.findViewById(R.id.progressBg);
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        final DeleteTokenCallback tokenCallback = new DeleteTokenCallback(this, progress);
        // The front screen must be a HelpActivity, or this cast throws ClassCastException.
        GoogleBackupActivity activity = (HelpActivity) MyHelpers.currentActivity;
        activity.jsonLoaded = false;
        FirebaseStorage storage = FirebaseStorage.getInstance();
        storage.h(5000L);
        storage.g().a(activity.getBackupPath()).b()
                .addOnSuccessListener(new DeleteSuccessListener(tokenCallback))
                .addOnFailureListener(new DeleteFailureListener(tokenCallback));
    }

}
