// Stand-in for the Smarti SDK's task that tells the listener the ad view falls back.
package jp.co.dorvalio.smarti.android;

class FallbackTask implements Runnable {
	private final AdView view;

	FallbackTask(AdView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.listener.onFallback(view);
	}
}
