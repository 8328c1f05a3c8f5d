// Stand-in for the Five SDK's posted load of a selected ad: it loads the ad and tells the listener.
package com.elvovia.ad.selection;

import com.elvovia.ad.core.AdEventListener;
import com.elvovia.ad.core.util.HttpResult;
import com.elvovia.ad.load.AdHandle;
import com.elvovia.ad.load.LoadParams;
import com.elvovia.ad.load.LoadedAd;

public class AdLoadRunnable implements Runnable {
	private final AdLoader loader;
	private final AdHandle handle;
	private final LoadParams params;
	private final AdEventListener listener;

	public AdLoadRunnable(AdLoader loader, AdHandle handle, LoadParams params, AdEventListener listener) {
		this.loader = loader;
		this.handle = handle;
		this.params = params;
		this.listener = listener;
	}

	@Override
	public void run() {
		HttpResult<LoadedAd> result = loader.adManager.loadAd(handle, params, false);
		if (result.success) {
			listener.onAdLoaded(result.value);
		} else {
			listener.onLoadError(result.error);
		}
	}
}
