package jp.co.ixvomex.solitaire.mygdx;

import jp.co.ixvomex.solitaire.games.CardGame;

class PlayScreen$5 implements Runnable {
    final PlayScreen this$0;

    PlayScreen$5(PlayScreen this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        // The game is read when this runs, not when posted, because it may have been dropped in
        // between.
        CardGame game = this.this$0.game;
        if (game == null) {
            return;
        }
        game.updateToolbarIcons();
        this.this$0.game.scoreBoard.setup();
    }

}
