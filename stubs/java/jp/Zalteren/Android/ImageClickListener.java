// Stand-in for the Zalteren SDK's image click handler of ZalterenAdActivity: it closes the
// activity.
package jp.Zalteren.Android;

import android.view.View;

class ImageClickListener implements View.OnClickListener {
	private final ZalterenAdActivity activity;

	ImageClickListener(ZalterenAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
