// Stand-in for the Five SDK's ad listener as its core names it: the error kinds it is told, and the
// view-through callback (see FiveAdError for the others).
package com.elvovia.ad;

public interface AdListener {
	void onFiveAdViewThrough(FiveAd ad);

	enum ErrorKind {
		INTERNAL_ERROR, BAD_APP_ID, BAD_SLOT_ID, CONTENT_UNAVAILABLE, NO_CACHED_AD, INVALID_STATE, NETWORK_ERROR,
		NO_FILL, STORAGE_ERROR, SUPPRESSED, UNSUPPORTED_OS_VERSION, PLAYER_ERROR
	}
}
