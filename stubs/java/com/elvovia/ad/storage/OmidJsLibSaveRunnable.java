// Stand-in for the Five SDK's save of a downloaded OMID script: it is written to the cache under its
// key.
package com.elvovia.ad.storage;

import com.elvovia.ad.core.util.DownloadCallback;

public class OmidJsLibSaveRunnable implements Runnable {
	private final ResourceCache cache;
	private final String key;
	private final String content;

	public OmidJsLibSaveRunnable(ResourceCache cache, String key, String content, long updateTime) {
		this.cache = cache;
		this.key = key;
		this.content = content;
	}

	@Override
	public void run() {
		DownloadCallback result = cache.storage.cache.write(key, content.getBytes());
		if (!result.succeeded) {
			cache.logger.log(result.error.describe());
		}
	}
}
