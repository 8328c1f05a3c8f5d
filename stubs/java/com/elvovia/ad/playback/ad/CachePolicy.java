// Stand-in for the Five SDK's cache policy of an ad.
package com.elvovia.ad.playback.ad;

public enum CachePolicy {
	FULL_CACHE_PLAYER, PARTIAL_CACHE_PLAYER
}
