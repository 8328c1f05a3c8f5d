// Stand-in for the MoPub consent dialog listener.
package com.mopub.common.privacy;

import com.mopub.mobileads.MoPubErrorCode;

public interface ConsentDialogListener {
	void onConsentDialogLoaded();

	void onConsentDialogLoadFailed(MoPubErrorCode errorCode);
}
