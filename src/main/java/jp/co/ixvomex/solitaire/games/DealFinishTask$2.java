package jp.co.ixvomex.solitaire.games;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.TCard;

/**
 * Second phase, used only when the stock holds more than one card. Every stock card except the
 * first moves to center over 0.3 seconds.
 */
class DealFinishTask$2 implements Runnable {
    final DealFinishTask this$1;
    final Runnable afterTask;

    DealFinishTask$2(DealFinishTask outer, Runnable runnable) {
        this$1 = outer;
        afterTask = runnable;
    }

    @Override
    public void run() {
        synchronized (this$1.cardGame) {
            CardGameView view = this$1.cardGame.view;
            if (view == null) {
                return;
            }
            // afterTask is queued before this move starts.
            view.addAfterTask(afterTask);
            ArrayList<TCard> list = new ArrayList<>();
            list.addAll(this$1.cardGame.stockPile);
            // Index 0 stays where it is. The caller's size check guarantees at least two cards, so
            // remove(0) cannot throw here.
            list.remove(0);
            DealFinishTask outer = this$1;
            CardGameView view1 = outer.cardGame.view;
            Vector2 vector = outer.center;
            view1.moveCardsTo(list, vector.x, vector.y, 0.3F);
            return;
        }
    }
}
