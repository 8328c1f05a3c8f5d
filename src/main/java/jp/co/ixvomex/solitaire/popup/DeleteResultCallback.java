/*
 * Completes the Firebase-backed deletion once the server replies. It plays the OK sound and hides
 * the overlay captured by DeleteAction. It then shows either the error alert or the end popup with
 * the request number appended.
 */
package jp.co.ixvomex.solitaire.popup;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.util.MyHelpers;

 class DeleteResultCallback implements MyHelpers.RunnableArgs {
     final DeleteTokenCallback tokenCallback;

     DeleteResultCallback(DeleteTokenCallback deleteTokenCallback) {
         tokenCallback = deleteTokenCallback;
     }

     @Override
     public void onResult(boolean result, HashMap response) {
         AppBean.playSoundEffect("se_ok_s");
         View popupWnd = tokenCallback.popupWnd;
         if (popupWnd != null)
             popupWnd.setVisibility(View.GONE);
         if (!result) {
             // The error text comes from the activity held by the originating
             // DeleteResultHandler's owner, not from the current activity.
             MyHelpers.showAlert((String)null, tokenCallback.action.backupRunnable.owner.activity.getString(R.string.backup_restore_help_delete_perform_err_message));
         } else {
             // The end popup's close button does nothing further; response carries the no key set
             // by DeleteRequestListener.
             ViewGroup contentView = DeletePopup.showPopup(R.layout.result_help_delete_end, new Runnable() {
                 @Override
                 public void run() {
                 }
             });
             DeletePopup.appendRequestNo(contentView, response);
         }
     }

}
