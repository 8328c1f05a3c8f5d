package jp.co.ixvomex.solitaire.popup;

/**
 * Drops the references to today's cell before continuing with onDone.
 */
class DailyLogin$8$1 implements Runnable {

    final DailyLogin$8 outer;

    DailyLogin$8$1(DailyLogin$8 o) {
        outer = o;
    }

    public void run() {
        DailyLogin login = outer.dailyLogin;
        login.stampView = null;
        login.currentCell = null;
        outer.onDone.run();
    }
}
