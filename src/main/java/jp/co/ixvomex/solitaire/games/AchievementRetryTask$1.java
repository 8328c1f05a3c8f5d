package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;

/**
 * Confirm-dialog action. It signs in on the activity captured when the dialog opened, then submits
 * results from the callback.
 */
class AchievementRetryTask$1 implements Runnable {
    final AchievementRetryTask this$1;
    final PlaySolitaireActivity activity;

    AchievementRetryTask$1(AchievementRetryTask outer, PlaySolitaireActivity activity) {
        this$1 = outer;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.signInWithCallback(new AchievementRetryTask$1$1(this));
    }
}
