// Stand-in for the Five SDK's assets of one loaded ad; inactive once the ad is done with.
package com.elvovia.ad.core.asset;

import com.elvovia.ad.playback.ad.AssetKey;

import java.util.HashMap;

public class AssetMap {
	public final HashMap<AssetKey, AssetValue> values;
	public boolean active = true;

	public AssetMap(HashMap<AssetKey, AssetValue> values) {
		this.values = values;
	}
}
