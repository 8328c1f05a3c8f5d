// Stand-in for the AMoAd SDK's refresh timer task: it reloads the ad and schedules the next
// refresh (every 10 s when no interval is set).
package jp.co.cyberagent.amoadview;

class RefreshTask implements Runnable {
	private final AMoAdView view;

	RefreshTask(AMoAdView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.loadAd();
		view.handler.postDelayed(this, view.refreshInterval == 0 ? 10 * 1000 : view.refreshInterval);
	}
}
