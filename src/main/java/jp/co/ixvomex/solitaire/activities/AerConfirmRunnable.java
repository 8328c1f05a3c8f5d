package jp.co.ixvomex.solitaire.activities;

/**
 * The gallery's "#/aer" page was confirmed: the coin popup offers coins for a reward video.
 */
final class AerConfirmRunnable implements Runnable {
	final GalleryActivity activity;

	AerConfirmRunnable(GalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.onClickCoin(null);
	}
}
