// Stand-in for the Five SDK's read view of a loaded ad's assets.
package com.elvovia.ad.core.asset;

public class AssetView {
	public final AssetMap assets;

	public AssetView(AssetMap assets) {
		this.assets = assets;
	}
}
