package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;

/**
 * Confirm-dialog action. It signs in on the activity captured when the dialog opened, then submits
 * results from the callback.
 */
class CardGame$12$1 implements Runnable {
    final CardGame$12 this$1;
    final PlaySolitaireActivity activity;

    CardGame$12$1(CardGame$12 outer, PlaySolitaireActivity activity) {
        this$1 = outer;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.signInWithCallback(new CardGame$12$1$1(this));
    }
}
