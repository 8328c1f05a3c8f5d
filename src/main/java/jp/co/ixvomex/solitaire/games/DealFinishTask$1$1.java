package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.MyUndoManager;

/**
 * Final step after the cards are gathered.
 */
class DealFinishTask$1$1 implements Runnable {
    final DealFinishTask$1 this$2;

    DealFinishTask$1$1(DealFinishTask$1 outer) {
        this$2 = outer;
    }

    @Override
    public void run() {
        DealFinishTask outer = this$2.this$1;
        CardGameView view = outer.cardGame.view;
        if (view == null) {
            return;
        }
        // The screen size changed while the cards were moving.
        if (outer.width != view.availableWidth()) {
            CardGame game = this$2.this$1.cardGame;
            // Lays the board out again using the current available width and height.
            game.layoutBoard(game.view.availableWidth(), this$2.this$1.cardGame.view.availableHeight());
        }
        // Undo history is emptied before play starts, so no move made before the gather can
        // be undone.
        MyUndoManager<CardGame.CardUndoItem> manager = CardGame.undoManager;
        if (manager != null) {
            manager.clear();
        }
        this$2.this$1.cardGame.startPlay();
    }
}
