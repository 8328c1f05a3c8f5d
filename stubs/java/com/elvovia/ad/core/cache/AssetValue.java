// Stand-in for the Five SDK's cached asset as the ad selection sees it: whether it is complete, and
// how many bytes of it are cached.
package com.elvovia.ad.core.cache;

import com.elvovia.ad.core.util.HttpResult;

public abstract class AssetValue {
	public abstract boolean isComplete();

	public abstract HttpResult<Integer> getCachedSize();
}
