package jp.co.ixvomex.solitaire.games;

/**
 * Runs after one auto-play move. It drops the item from the queue, applies it, then picks the next
 * step.
 */
class AutoPlayMoveTask$1 implements Runnable {
    final AutoPlayMoveTask this$1;

    AutoPlayMoveTask$1(AutoPlayMoveTask outer) {
        this$1 = outer;
    }

    @Override
    public void run() {
        synchronized (this$1.cardGame) {
            AutoPlayMoveTask outer = this$1;
            CardGame game = outer.cardGame;
            if (game.view == null) {
                return;
            }
            // Removes the queue head only when it is still this item.
            game.autoPlayManager.removeFirstIfSame(outer.currentItem);
            AutoPlayMoveTask outer1 = this$1;
            outer1.cardGame.onAutoPlayItem(outer1.sourceList, outer1.targetList, outer1.currentItem);
            // An empty queue starts the clear sequence. Otherwise a movable next item runs. An
            // unmovable one continues only for grouped items (animeTogether not 0), and for the
            // others auto play stops through onStateChanged.
            if (this$1.cardGame.autoPlayManager.getCount() <= 0) {
                this$1.cardGame.startClearSequence();
            } else {
                CardGame game1 = this$1.cardGame;
                if (game1.canMoveItem(game1.autoPlayManager.getFirst())) {
                    this$1.cardGame.runAutoPlayItem(false);
                } else {
                    AutoPlayMoveTask outer2 = this$1;
                    if (outer2.currentItem.animeTogether != 0) {
                        outer2.cardGame.runAutoPlayItem(true);
                    } else {
                        outer2.cardGame.onStateChanged();
                    }
                }
            }
            return;
        }
    }
}
