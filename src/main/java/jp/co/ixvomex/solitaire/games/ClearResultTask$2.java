package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Runs when the clear popups finish. If the view is still attached, the last step is posted to the
 * main handler.
 */
class ClearResultTask$2 implements Runnable {
    final ClearResultTask this$1;

    ClearResultTask$2(ClearResultTask outer) {
        this$1 = outer;
    }

    @Override
    public void run() {
        if (this$1.cardGame.view == null) {
            return;
        }
        MyHelpers.handler.post(new ClearResultTask$2$1(this));
    }
}
