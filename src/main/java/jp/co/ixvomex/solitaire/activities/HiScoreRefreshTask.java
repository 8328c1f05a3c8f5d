/*
 * Redisplays the high-score screen's game, reading selectedIndex when the task runs rather than
 * when it was created.
 */
package jp.co.ixvomex.solitaire.activities;

public final class HiScoreRefreshTask implements Runnable {
    public final HiScoreActivityCallback callback;

    public HiScoreRefreshTask(HiScoreActivityCallback callback) {
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Shows the outer activity's selected game again.
        this.callback.outer.showGame(this.callback.outer.selectedIndex);
    }
}
