// Stand-in for the Five SDK's asset key: the asset's URL and whether it is kept in the memory
// store; two keys with the same values are equal.
package com.elvovia.ad.playback.ad;

public class AssetKey {
	public final String url;
	public final boolean inMemory;

	public AssetKey(String url, boolean inMemory) {
		this.url = url;
		this.inMemory = inMemory;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof AssetKey && url.equals(((AssetKey) o).url) && inMemory == ((AssetKey) o).inMemory;
	}

	@Override
	public int hashCode() {
		return url.hashCode() * 31 + (inMemory ? 1 : 0);
	}
}
