package jp.co.ixvomex.solitaire.games;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class DealFinishTask$1 implements Runnable {
    final DealFinishTask this$1;

    DealFinishTask$1(DealFinishTask outer) {
        this$1 = outer;
    }

    @Override
    public void run() {
        // Runs when the gather animation ends. It clears the moving flag and shows the first stock
        // card, which was never part of the move.
        synchronized (this$1.cardGame) {
            CardGame game = this$1.cardGame;
            if (game.view == null) {
                return;
            }
            game.moving = false;
            if (game.stockPile.size() > 0) {
                this$1.cardGame.stockPile.get(0).setVisible(true);
            }
            DealFinishTask outer = this$1;
            if (outer.flip) {
                outer.targetCard.toOpen(false);
            }
            // The final step runs as a view action 0.05 seconds later, not inline.
            this$1.cardGame.view.addAction(Actions.delay(0.05F, Actions.run(new DealFinishTask$1$1(this))));
            return;
        }
    }
}
