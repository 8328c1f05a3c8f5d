/*
 * Continues after DeleteAction's storage call whatever its outcome, since both arguments are
 * ignored. It hides the activity's progress and sends the deletion request with ranking id "0" and
 * a value taken from FirebaseAuth. The result goes to DeleteResultCallback.
 */
package jp.co.ixvomex.solitaire.popup;

import android.view.View;

import com.google.firebase.auth.FirebaseAuth;

import java.util.HashMap;

import jp.co.ixvomex.solitaire.util.MyHelpers;

class DeleteTokenCallback implements MyHelpers.RunnableArgs {
    final DeleteAction action;
    final View popupWnd;

    DeleteTokenCallback(DeleteAction deleteRunnable, View pv) {
        action = deleteRunnable;
        popupWnd = pv;
    }

    @Override
    public void onResult(boolean r, HashMap str) {
        action.backupRunnable.owner.activity.hideProgress();
        DeletePopup.requestDelete("0", FirebaseAuth.getInstance().f().n0(), new DeleteResultCallback(this));
    }

}
