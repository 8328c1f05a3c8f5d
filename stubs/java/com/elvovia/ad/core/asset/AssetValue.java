// Stand-in for the Five SDK's cached asset: its file (and the copy marking it complete) in the
// cache, and the handler of the storage thread.
package com.elvovia.ad.core.asset;

import android.os.Handler;

import com.elvovia.ad.core.util.HttpResult;
import com.elvovia.ad.storage.AssetSource;

public class AssetValue extends com.elvovia.ad.core.cache.AssetValue {
	public final Handler handler;
	public final AssetSource source;
	public final AssetSource completeSource;
	public boolean complete;

	public AssetValue(Handler handler, AssetSource source, AssetSource completeSource, boolean complete) {
		this.handler = handler;
		this.source = source;
		this.completeSource = completeSource;
		this.complete = complete;
	}

	@Override
	public boolean isComplete() {
		return complete;
	}

	@Override
	public HttpResult<Integer> getCachedSize() {
		return source.size();
	}
}
