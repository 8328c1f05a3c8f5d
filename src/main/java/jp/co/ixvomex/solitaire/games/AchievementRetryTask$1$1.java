package jp.co.ixvomex.solitaire.games;

import android.os.Handler;
import android.os.Message;

import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Sign-in callback.
 */
class AchievementRetryTask$1$1 implements Handler.Callback {
    final AchievementRetryTask$1 this$2;

    AchievementRetryTask$1$1(AchievementRetryTask$1 outer) {
        this$2 = outer;
    }

    @Override
    public boolean handleMessage(Message message) {
        // arg1 of 1 leads to submitting results, but only while the play screen is still current.
        // Returning false also lets the Handler's own handleMessage run.
        if (message.arg1 == 1 && MyHelpers.currentActivity instanceof PlaySolitaireActivity) {
            AchievementRetryTask outer = this$2.this$1;
            outer.cardGame.submitAchievements(true, outer.elapsedTime, outer.bonus, outer.achievements);
        }
        return false;
    }
}
