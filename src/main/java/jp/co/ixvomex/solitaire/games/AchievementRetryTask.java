package jp.co.ixvomex.solitaire.games;

import android.app.Activity;

import java.util.HashMap;

import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Asks before submitting results. Elapsed time, bonus and achievements are captured here so they
 * are still available after the dialog and sign-in finish.
 */
class AchievementRetryTask implements Runnable {
    final CardGame cardGame;
    final long elapsedTime;
    final long bonus;
    final HashMap achievements;

    AchievementRetryTask(CardGame game, long elapsedTime, long bonus, HashMap achievements) {
        this.cardGame = game;
        this.elapsedTime = elapsedTime;
        this.bonus = bonus;
        this.achievements = achievements;
    }

    @Override
    public void run() {
        Activity current = MyHelpers.currentActivity;
        // Without the play screen, no dialog is shown and nothing is submitted.
        if (!(current instanceof PlaySolitaireActivity)) {
            return;
        }
        PlaySolitaireActivity activity = (PlaySolitaireActivity) current;
        MyHelpers.showConfirmDialog(null, current.getString(2131820992), new AchievementRetryTask$1(this, activity));
    }
}
