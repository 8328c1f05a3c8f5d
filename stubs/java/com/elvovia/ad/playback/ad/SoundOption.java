// Stand-in for the Five SDK's sound choice of the user.
package com.elvovia.ad.playback.ad;

public enum SoundOption {
	UNSPECIFIED
}
