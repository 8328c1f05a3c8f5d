package jp.co.ixvomex.solitaire.games;

import android.app.Activity;

import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Starts the clear sequence: stops any sound effect, hides the score board and shows the clear
 * popups using the score text.
 */
class ClearResultTask implements Runnable {
    final CardGame cardGame;
    final int mode;
    final int timeBonus;
    final int rankValue;
    final int popupDelay;

    ClearResultTask(CardGame game, int mode, int timeBonus, int rankValue, int popupDelay) {
        this.cardGame = game;
        this.mode = mode;
        this.timeBonus = timeBonus;
        this.rankValue = rankValue;
        this.popupDelay = popupDelay;
    }

    @Override
    public void run() {
        synchronized (cardGame) {
            CardGame game = cardGame;
            if (game.view == null) {
                return;
            }
            int soundId = game.soundId;
            if (soundId != 0) {
                AppBean.stopSoundEffect(soundId);
                // Zeroing the id stops a later pass from stopping the same effect again.
                cardGame.soundId = 0;
            }
            cardGame.scoreBoard.setVisible(false);
            String text = cardGame.scoreBoard.getText();
            if (text != null) {
                // Keeps the text after "Score:", e.g. "Time 3:00 Score: 1200" gives " 1200" with
                // its leading space. Without the marker, split returns one part and the whole text
                // is used.
                String[] parts = text.split("Score:");
                String score = parts.length > 1 ? parts[1] : parts[0];
                Activity activity = MyHelpers.currentActivity;
                // If the play screen is not current, no popup is shown and nothing further runs.
                if (activity instanceof PlaySolitaireActivity) {
                    ((PlaySolitaireActivity) activity).showClearPopups(score, popupDelay, new ClearResultTask$2(this));
                }
            }
            return;
        }
    }
}
