// Stand-in for the Zalteren SDK's banner click handler of ZalterenAdActivity: it closes the
// activity.
package jp.Zalteren.Android;

import android.view.View;

class BannerClickListener implements View.OnClickListener {
	private final ZalterenAdActivity activity;

	BannerClickListener(ZalterenAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
