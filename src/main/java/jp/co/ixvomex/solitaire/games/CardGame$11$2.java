package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Runs when the clear popups finish. If the view is still attached, the last step is posted to the
 * main handler.
 */
class CardGame$11$2 implements Runnable {
    final CardGame$11 this$1;

    CardGame$11$2(CardGame$11 outer) {
        this$1 = outer;
    }

    @Override
    public void run() {
        if (this$1.cardGame.view == null) {
            return;
        }
        MyHelpers.handler.post(new CardGame$11$2$1(this));
    }
}
