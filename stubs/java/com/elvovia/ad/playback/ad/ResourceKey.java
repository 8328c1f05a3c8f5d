// Stand-in for the Five SDK's link from a key to the slot of a playback config.
package com.elvovia.ad.playback.ad;

public class ResourceKey {
	public final String key;
	public final Integer id;

	public ResourceKey(String key, Integer id) {
		this.key = key;
		this.id = id;
	}
}
