// Stand-in for the Five SDK's partial cache settings of a movie ad: how much must be cached to play,
// and how long a stall may last.
package com.elvovia.ad.playback.ad;

public class CacheConfig {
	public final long minimumCachedSize;
	public final long stallTimeoutMs;

	public CacheConfig(long minimumCachedSize, long stallTimeoutMs) {
		this.minimumCachedSize = minimumCachedSize;
		this.stallTimeoutMs = stallTimeoutMs;
	}
}
