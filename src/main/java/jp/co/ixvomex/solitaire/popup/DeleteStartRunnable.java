/*
 * Opens the delete-start popup, whose close button hands off to HelpDeleteRunnable.
 */
package jp.co.ixvomex.solitaire.popup;

import jp.co.ixvomex.solitaire.R;

final class DeleteStartRunnable implements Runnable {
    @Override
    public void run() {
        DeletePopup.showPopup(R.layout.result_help_delete_start, new HelpDeleteRunnable(this));
    }

}
