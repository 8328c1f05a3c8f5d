// Stand-in for the Five SDK's redirect policy of an ad.
package com.elvovia.ad.playback.ad;

public enum RedirectPolicy {
	REDIRECT_IN_BROWSER
}
