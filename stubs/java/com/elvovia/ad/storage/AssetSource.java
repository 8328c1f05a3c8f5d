// Stand-in for the Five SDK's cached file of an asset: how many bytes of it are in the cache.
package com.elvovia.ad.storage;

import com.elvovia.ad.Logger2;
import com.elvovia.ad.core.util.HttpResult;

public class AssetSource {
	public final FileCache cache;
	public final String key;
	public final Logger2 logger;

	public AssetSource(FileCache cache, String key, Logger2 logger) {
		this.cache = cache;
		this.key = key;
		this.logger = logger;
	}

	public HttpResult<Integer> size() {
		return HttpResult.ok((int) cache.getFile(key).length());
	}
}
