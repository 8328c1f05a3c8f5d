// Stand-in for the Zalteren SDK's cancel click handler of ZalterenAdActivity: it closes the
// activity.
package jp.Zalteren.Android;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	private final ZalterenAdActivity activity;

	CancelClickListener(ZalterenAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
