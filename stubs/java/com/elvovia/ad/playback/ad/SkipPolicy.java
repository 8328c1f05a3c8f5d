// Stand-in for the Five SDK's skip policy of an ad.
package com.elvovia.ad.playback.ad;

public enum SkipPolicy {
	INSTRUCTURED_BY_SERVER
}
