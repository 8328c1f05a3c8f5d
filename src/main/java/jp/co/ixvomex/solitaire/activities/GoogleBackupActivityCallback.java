package jp.co.ixvomex.solitaire.activities;

/**
 * A task run for a GoogleBackupActivity; outer is the activity it shows its popups on.
 */
public abstract class GoogleBackupActivityCallback implements Runnable {
    public final GoogleBackupActivity outer;

    public GoogleBackupActivityCallback(GoogleBackupActivity outer) {
        this.outer = outer;
    }
}
