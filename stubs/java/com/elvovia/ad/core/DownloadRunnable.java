// Stand-in for the Five SDK's preload run: no traffic; it hands the load on to its callback at
// once.
package com.elvovia.ad.core;

import com.elvovia.ad.load.LoadParams;
import com.elvovia.ad.selection.PreloadCallback;

public class DownloadRunnable implements Runnable {
	private final PreloadCallback callback;

	public DownloadRunnable(AdDownloader downloader, LoadParams params, PreloadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.onDownloaded();
	}
}
