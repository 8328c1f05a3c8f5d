// Stand-in for the MoPub consent status listener.
package com.mopub.common.privacy;

public interface ConsentStatusChangeListener {
	void onConsentStateChange(ConsentStatus oldStatus, ConsentStatus newStatus, boolean canCollectPersonalInformation);
}
