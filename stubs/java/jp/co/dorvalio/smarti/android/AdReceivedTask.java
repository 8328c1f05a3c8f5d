// Stand-in for the Smarti SDK's task that tells the listener an ad was received.
package jp.co.dorvalio.smarti.android;

class AdReceivedTask implements Runnable {
	private final AdView view;

	AdReceivedTask(AdView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.listener.onReceiveAd(view);
	}
}
