// Stand-in for the MoPub error code; the stand-in's loads do not fail (EXPIRED is the expiry of
// an inline ad).
package com.mopub.mobileads;

public enum MoPubErrorCode {
	EXPIRED
}
