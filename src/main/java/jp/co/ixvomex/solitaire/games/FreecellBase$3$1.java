package jp.co.ixvomex.solitaire.games;

import java.util.Objects;

class FreecellBase$3$1 implements Runnable {
    FreecellBase$3 this$1;

    @Override
    public void run() {
        Objects.requireNonNull(this.this$1);
        throw null;
    }
}
