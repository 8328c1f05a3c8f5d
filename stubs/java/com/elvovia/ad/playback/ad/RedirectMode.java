// Stand-in for the Five SDK's redirect mode of an ad.
package com.elvovia.ad.playback.ad;

public enum RedirectMode {
	REDIRECT_IN_BROWSER
}
