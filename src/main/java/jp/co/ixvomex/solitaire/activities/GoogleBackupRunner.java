/*
 * When run, shows the backup activity's choice popup unless an action has already been taken, so a
 * task that runs late does nothing.
 */
package jp.co.ixvomex.solitaire.activities;

public final class GoogleBackupRunner implements Runnable {
    public final GoogleBackupActivityCallback callback;

    public GoogleBackupRunner(GoogleBackupActivityCallback callback) {
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (!this.callback.outer.actionTaken) {
            this.callback.outer.showChoicePopup();
        }
    }
}
