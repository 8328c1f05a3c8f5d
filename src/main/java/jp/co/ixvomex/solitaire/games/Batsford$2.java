package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.gameparts.TCard;

/**
 * Runs after a king reaches the reserve from a non-column pile.
 */
class Batsford$2 implements Runnable {
    final TCard card;
    final Batsford game;

    Batsford$2(Batsford game, TCard card) {
        this.game = game;
        this.card = card;
    }

    @Override
    public void run() {
        this.game.onStateChanged();
        // State is refreshed first so auto-collect sees the new reserve contents.
        this.game.performAutoMove();
        this.game.onMoveCompleted();
    }
}
