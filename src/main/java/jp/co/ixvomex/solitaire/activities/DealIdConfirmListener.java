package jp.co.ixvomex.solitaire.activities;

/**
 * The OK action of the question asked when a fetched deal belongs to another game: the deal is
 * started in the game it belongs to.
 */
final class DealIdConfirmListener implements Runnable {
    final SelectGameActivity.DealIdResultTask task;
    final SelectGameActivity activity;

    DealIdConfirmListener(SelectGameActivity.DealIdResultTask task, SelectGameActivity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The deal's own "gameId" in the result map becomes the current game.
        activity.runOnUiThread(new StartPlayGameTask(new SelectGameActivity.StartPlayGameWithDealIdCallback(task.resultMap), activity));
    }
}
