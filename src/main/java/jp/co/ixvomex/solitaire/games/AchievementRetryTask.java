/*
 * Prompts the player with a confirmation dialog and, if the player accepts, signs in and then
 * submits achievements using the values captured at construction. The chain runs from run, to
 * SignInTask on confirmation, to SignInCallback when the sign-in result message arrives. Each step
 * keeps a reference to the step before it, which is how the callback reaches the stored counts.
 */
package jp.co.ixvomex.solitaire.games;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Asks before submitting results. The clear count, the number of cleared games and the play
 * information are captured here so they are still available after the dialog and sign-in finish.
 */
class AchievementRetryTask implements Runnable {
    final CardGame cardGame;
    final long clearCount;
    final long games;
    final HashMap infoMap;

    AchievementRetryTask(CardGame game, long clearCount, long games, HashMap infoMap) {
        this.cardGame = game;
        this.clearCount = clearCount;
        this.games = games;
        this.infoMap = infoMap;
    }

    @Override
    public void run() {
        Activity current = MyHelpers.currentActivity;
        // Does nothing unless the foreground activity is a PlaySolitaireActivity, which both the
        // cast below and the later sign-in call need.
        if (!(current instanceof PlaySolitaireActivity)) {
            return;
        }
        PlaySolitaireActivity activity = (PlaySolitaireActivity) current;
        MyHelpers.showConfirmDialog(null, current.getString(2131820992), new SignInTask(this, activity));
    }

    static class SignInTask implements Runnable {
        final AchievementRetryTask retryTask;
        final PlaySolitaireActivity activity;

        SignInTask(AchievementRetryTask outer, PlaySolitaireActivity activity) {
            retryTask = outer;
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.signInWithCallback(new SignInCallback(this));
        }
    }

    static class SignInCallback implements Handler.Callback {
        final SignInTask signInTask;

        SignInCallback(SignInTask outer) {
            signInTask = outer;
        }

        @Override
        public boolean handleMessage(Message message) {
            // Submits only when arg1 is 1 and a PlaySolitaireActivity is still in front when the
            // callback runs; the true flag and the stored values go to submitAchievements
            // unchanged.
            if (message.arg1 == 1 && MyHelpers.currentActivity instanceof PlaySolitaireActivity) {
                AchievementRetryTask outer = signInTask.retryTask;
                outer.cardGame.submitAchievements(true, outer.clearCount, outer.games, outer.infoMap);
            }
            // Returning false lets the Handler go on to run its own handleMessage as well.
            return false;
        }
    }
}
