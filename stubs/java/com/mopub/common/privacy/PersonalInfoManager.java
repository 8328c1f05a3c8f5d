// Stand-in for the MoPub privacy manager. The stand-in collects no personal information, so it
// never asks for a consent dialog; a dialog asked for anyway loads and has nothing to show.
package com.mopub.common.privacy;

import android.os.Handler;
import android.os.Looper;

public class PersonalInfoManager {
	public boolean shouldShowConsentDialog() {
		return false;
	}

	public void loadConsentDialog(ConsentDialogListener listener) {
		new Handler(Looper.getMainLooper()).post(listener::onConsentDialogLoaded);
	}

	public boolean showConsentDialog() {
		return false;
	}

	public void subscribeConsentStatusChangeListener(ConsentStatusChangeListener listener) {
	}
}
