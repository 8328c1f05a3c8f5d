package jp.co.ixvomex.solitaire.games;

/**
 * Runs after the move to the reserve when the king came from a column.
 */
class Batsford$1 implements Runnable {
    final Batsford game;
    final int columnIndex;

    Batsford$1(Batsford game, int columnIndex) {
        this.game = game;
        this.columnIndex = columnIndex;
    }

    @Override
    public void run() {
        // Flips the newly exposed column top before signalling completion.
        this.game.flipTopOf(this.columnIndex, true);
        this.game.onMoveCompleted();
    }
}
