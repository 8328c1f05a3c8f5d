package jp.co.ixvomex.solitaire.mygdx;

import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;

class PlayScreen$4 implements Runnable {
    PlayScreen$4(PlayScreen this$0, PlaySolitaireActivity activity) {
        this.activity = activity;
    }

    final PlaySolitaireActivity activity;

    @Override
    public void run() {
        // Runs on the Android handler and passes no view as the click source.
        activity.onClickPlay(null);
    }

}
