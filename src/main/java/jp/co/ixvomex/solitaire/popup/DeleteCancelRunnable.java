/*
 * Attached to the OK button of the final delete confirmation; it calls hideProgress on the owning
 * activity.
 */
package jp.co.ixvomex.solitaire.popup;

class DeleteCancelRunnable implements Runnable {
    final DeleteResultHandler backupRunnable;

    DeleteCancelRunnable(DeleteResultHandler deleteResultHandler) {
        backupRunnable = deleteResultHandler;
    }

    @Override
    public void run() {
        backupRunnable.owner.activity.hideProgress();
    }

}
