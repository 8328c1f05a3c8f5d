package jp.co.ixvomex.solitaire.games;

import android.app.Activity;

import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Last step of the clear sequence, run on the main handler. It resets the finished and suspended
 * flags. If a time bonus was earned for a game with a title, it also registers the ranking and
 * reports the clear.
 */
class ClearResultTask$2$1 implements Runnable {
    final ClearResultTask$2 this$2;

    ClearResultTask$2$1(ClearResultTask$2 outer) {
        this$2 = outer;
    }

    @Override
    public void run() {
        // The lock keeps this reset from interleaving with other updates that lock the game. A
        // detached view ends the sequence here.
        synchronized (this$2.this$1.cardGame) {
            CardGame game = this$2.this$1.cardGame;
            if (game.view == null) {
                return;
            }
            game.finished = false;
            ClearResultTask outer = this$2.this$1;
            CardGame game1 = outer.cardGame;
            game1.suspended = false;
            int mode = outer.mode;
            int timeBonus = outer.timeBonus;
            int rankValue = outer.rankValue;
            if (timeBonus > 0 && GameOptions.getGameTitle(game1.gameId) != null) {
                Activity current = MyHelpers.currentActivity;
                if (current instanceof PlaySolitaireActivity) {
                    PlaySolitaireActivity activity = (PlaySolitaireActivity) current;
                    // The mode is passed first, then the time bonus.
                    activity.autoRegisterRanking(mode, timeBonus, rankValue, true);
                    activity.onGameClear();
                }
            }
            return;
        }
    }
}
