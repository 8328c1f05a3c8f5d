// Stand-in for the Smarti SDK's task that hides the overlay content of an ad view.
package jp.co.dorvalio.smarti.android;

class HideContentTask implements Runnable {
	private final AdView view;

	HideContentTask(AdView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.resetAd();
	}
}
