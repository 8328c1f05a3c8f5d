// Stand-in for the Five SDK's asset cache: the resource cache and the asset maps of live ads.
package com.elvovia.ad.core.asset;

import com.elvovia.ad.core.util.WeakReferenceList;
import com.elvovia.ad.storage.ResourceCache;

public class AssetCache {
	public final ResourceCache resourceCache;
	public final WeakReferenceList<AssetMap> assetMaps = new WeakReferenceList<>();

	public AssetCache(ResourceCache resourceCache) {
		this.resourceCache = resourceCache;
	}
}
