// Stand-in for the Five SDK's end of a preload: once downloaded, an ad is selected among those
// cached and loaded on the main thread, or the error is posted to the listener.
package com.elvovia.ad.selection;

import com.elvovia.ad.core.AdEventListener;
import com.elvovia.ad.core.util.HttpResult;
import com.elvovia.ad.load.AdHandle;
import com.elvovia.ad.load.LoadParams;

public class PreloadCallback {
	private final AdLoader loader;
	private final LoadParams params;
	private final AdEventListener listener;

	public PreloadCallback(AdLoader loader, LoadParams params, AdEventListener listener) {
		this.loader = loader;
		this.params = params;
		this.listener = listener;
	}

	public void onDownloaded() {
		HttpResult<AdHandle> selected = loader.selector.selectAd(params);
		if (selected.success) {
			loader.mainHandler.post(new AdLoadRunnable(loader, selected.value, params, listener));
		} else {
			AdLoader.postError(loader, selected.error, listener);
		}
	}
}
