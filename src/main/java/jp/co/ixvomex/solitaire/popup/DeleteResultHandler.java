/*
 * Picks the popup that follows a backup check. If arg1 is 1, it shows the final delete
 * confirmation with DeleteAction on its close button and DeleteCancelRunnable on its OK button.
 * Any other value shows the no-backup popup, whose close button opens the confirm messages.
 */
package jp.co.ixvomex.solitaire.popup;

import android.os.Message;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.AppBean;

class DeleteResultHandler implements Runnable {
    final Message m;
    final DeleteHelpCallback owner;

    DeleteResultHandler(DeleteHelpCallback deleteHelpCallback, Message _m) {
        owner = deleteHelpCallback;
        m = _m;
    }
    @Override
    public void run() {
        AppBean.playSoundEffect("se_ok_s");
        if (m.arg1 == 1) {	//バックアップ結果あり
            DeletePopup.showPopupWithListeners(R.layout.result_help_delete_confirm2, new DeleteAction(this), new DeleteCancelRunnable(this));
        } else {	//バックアップ結果なし
            DeletePopup.showPopup(R.layout.result_help_delete_none, new Runnable() {
                @Override
                public void run() {
                    DeletePopup.showConfirmMessages();
                }
            });
        }

    }
}
