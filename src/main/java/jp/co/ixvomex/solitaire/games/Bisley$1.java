package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.gameparts.MyUndoManager;

class Bisley$1 implements Runnable {
    @Override
    public void run() {
        // Clears the shared undo history when one exists.
        MyUndoManager<CardGame.CardUndoItem> manager = CardGame.undoManager;
        if (manager != null) {
            manager.clear();
        }
    }
}
