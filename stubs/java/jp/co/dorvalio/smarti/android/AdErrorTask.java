// Stand-in for the Smarti SDK's task that tells the listener a load failed.
package jp.co.dorvalio.smarti.android;

class AdErrorTask implements Runnable {
	private final AdView view;
	private final Exception error;

	AdErrorTask(AdView view, Exception error) {
		this.view = view;
		this.error = error;
	}

	@Override
	public void run() {
		view.listener.onFailedToReceiveAd(view, error);
	}
}
