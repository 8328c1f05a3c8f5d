package jp.co.ixvomex.solitaire.games;

class FreecellBase$3 implements Runnable {
    @Override
    public void run() {
        throw null;
    }
}
