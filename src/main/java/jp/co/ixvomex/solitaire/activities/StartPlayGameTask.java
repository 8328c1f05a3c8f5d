/*
 * Starts a game from the select-game screen with the parameters the callback holds: the "gameId"
 * entry picks the game, and the whole map is passed on to the static launchGame.
 */
package jp.co.ixvomex.solitaire.activities;

public final class StartPlayGameTask implements Runnable {
    public final SelectGameActivity.StartPlayGameWithDealIdCallback callback;
    public final SelectGameActivity activity;

    public StartPlayGameTask(SelectGameActivity.StartPlayGameWithDealIdCallback callback, SelectGameActivity selectGameActivity) {
        this.callback = callback;
        this.activity = selectGameActivity;
    }

    @Override
    public final void run() {
        SelectGameActivity.StartPlayGameWithDealIdCallback callback = this.callback;
        SelectGameActivity.launchGame(this.activity, callback.params.get("gameId"), callback.params);
    }
}
