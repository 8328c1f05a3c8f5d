// Stand-in for the Five SDK's ad manager: the ad loader (see load.AdLoader) with the current ad
// response, the resource cache it loads from, and the OMID state as load context.
package com.elvovia.ad.core.load;

import com.elvovia.ad.AdSdkContext;
import com.elvovia.ad.core.asset.AssetCache;
import com.elvovia.ad.core.asset.AssetManager;
import com.elvovia.ad.core.cache.AdResponse;
import com.elvovia.ad.core.omid.OmidManager;
import com.elvovia.ad.core.util.ResultFactory;
import com.elvovia.ad.load.AdLoader;
import com.elvovia.ad.load.OmidInfo;
import com.elvovia.ad.storage.ResourceCache;

public class AdManager extends AdLoader {
	public final ResourceCache resourceCache;
	public final ResponseStore responseStore;

	public AdManager(AdSdkContext sdkContext, AssetManager assetManager, ResourceCache resourceCache,
			OmidManager omidManager, AssetCache assetCache, ResultFactory resultFactory, AdResponse response) {
		super(sdkContext, assetManager, resourceCache, omidManager, assetCache, resultFactory);
		this.resourceCache = resourceCache;
		this.responseStore = new ResponseStore(response);
	}

	public OmidInfo getLoadContext() {
		return getOmidInfo();
	}

	public static class ResponseStore {
		private AdResponse current;

		ResponseStore(AdResponse current) {
			this.current = current;
		}

		public synchronized AdResponse getCurrent() {
			return current;
		}
	}
}
