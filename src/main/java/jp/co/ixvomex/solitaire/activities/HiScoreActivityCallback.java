package jp.co.ixvomex.solitaire.activities;

/**
 * The reset confirmation of HiScoreActivity; outer is the screen it redraws.
 */
abstract class HiScoreActivityCallback implements Runnable {
	final HiScoreActivity outer;

	HiScoreActivityCallback(HiScoreActivity outer) {
		this.outer = outer;
	}
}
