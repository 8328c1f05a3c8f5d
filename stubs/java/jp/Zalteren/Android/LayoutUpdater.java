// Stand-in for the Zalteren SDK's layout pass: places the banner image of the activity.
package jp.Zalteren.Android;

class LayoutUpdater implements Runnable {
	private final ZalterenAdActivity activity;

	LayoutUpdater(ZalterenAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.layoutBannerImage();
	}
}
