package jp.co.ixvomex.solitaire.util;

import android.widget.PopupWindow;

class PopupHelpers$5 implements PopupWindow.OnDismissListener {

	@Override
	public void onDismiss() {
		// The callback is captured before clearState sets current to null.
		Runnable runnable = null;
		if (PopupHelpers.current != null) {
			runnable = PopupHelpers.current.dismissCallback;
		}
		PopupHelpers.clearState();
		if (runnable != null) {
			runnable.run();
		}
	}
}
