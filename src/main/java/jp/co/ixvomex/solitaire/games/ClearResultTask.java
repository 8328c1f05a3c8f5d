/*
 * Runs the clear presentation and registers the result once a game has been cleared. run stops any
 * sound effect that is playing, hides the score board and asks the activity to show the clear
 * popups with the score text and rank. Closing the popups triggers PopupsClosedTask, which posts
 * FinalStepTask to the handler. Each step checks the view first and stops if the game has none,
 * and the two steps that touch game state take the CardGame lock.
 */
package jp.co.ixvomex.solitaire.games;

import android.app.Activity;

import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * score, seconds and overrideValue reach autoRegisterRanking unchanged; rank goes only to the
 * popups.
 */
class ClearResultTask implements Runnable {
    final CardGame cardGame;
    final int score;
    final int seconds;
    final int overrideValue;
    final int rank;

    ClearResultTask(CardGame game, int score, int seconds, int overrideValue, int rank) {
        this.cardGame = game;
        this.score = score;
        this.seconds = seconds;
        this.overrideValue = overrideValue;
        this.rank = rank;
    }

    @Override
    public void run() {
        synchronized (cardGame) {
            CardGame game = cardGame;
            if (game.view == null) {
                return;
            }
            int soundId = game.soundId;
            // A soundId of 0 means no effect is stored; after an effect is stopped the id is
            // reset, so it is not stopped a second time.
            if (soundId != 0) {
                AppBean.stopSoundEffect(soundId);
                cardGame.soundId = 0;
            }
            cardGame.scoreBoard.setVisible(false);
            String text = cardGame.scoreBoard.getText();
            // With null board text no popups open, and the later steps never run; the same happens
            // when the activity in front is not a PlaySolitaireActivity.
            if (text != null) {
                // The text after the first "Score:" marker is shown, or the whole text if there is
                // no marker; "Time 120 Score: 850" gives " 850", keeping the leading space.
                String[] parts = text.split("Score:");
                String scoreText = parts.length > 1 ? parts[1] : parts[0];
                Activity activity = MyHelpers.currentActivity;
                if (activity instanceof PlaySolitaireActivity) {
                    ((PlaySolitaireActivity) activity).showClearPopups(scoreText, rank, new PopupsClosedTask(this));
                }
            }
            return;
        }
    }

    static class PopupsClosedTask implements Runnable {
        final ClearResultTask resultTask;

        PopupsClosedTask(ClearResultTask outer) {
            resultTask = outer;
        }

        @Override
        public void run() {
            // Only the view is checked here, without the lock; the lock is taken in FinalStepTask
            // once the post runs.
            if (resultTask.cardGame.view == null) {
                return;
            }
            MyHelpers.handler.post(new FinalStepTask(this));
        }
    }

    /**
     * Last step of the clear sequence, run on the main handler. It resets the finished and suspended
     * flags. If the clear time is above zero for a game with a title, it also registers the
     * ranking and reports the clear.
     */
    static class FinalStepTask implements Runnable {
        final PopupsClosedTask popupsClosed;

        FinalStepTask(PopupsClosedTask outer) {
            popupsClosed = outer;
        }

        @Override
        public void run() {
            synchronized (popupsClosed.resultTask.cardGame) {
                CardGame game = popupsClosed.resultTask.cardGame;
                if (game.view == null) {
                    return;
                }
                game.finished = false;
                ClearResultTask outer = popupsClosed.resultTask;
                CardGame game1 = outer.cardGame;
                game1.suspended = false;
                int score = outer.score;
                int seconds = outer.seconds;
                int overrideValue = outer.overrideValue;
                if (seconds > 0 && GameOptions.getGameTitle(game1.gameId) != null) {
                    Activity current = MyHelpers.currentActivity;
                    if (current instanceof PlaySolitaireActivity) {
                        PlaySolitaireActivity activity = (PlaySolitaireActivity) current;
                        // The score is passed first, then the clear time.
                        activity.autoRegisterRanking(score, seconds, overrideValue, true);
                        activity.onGameClear();
                    }
                }
                return;
            }
        }
    }
}
