// Stand-in for the Five SDK's result of a step without a value: success, or its error.
package com.elvovia.ad.core.util;

import com.elvovia.ad.core.DetailedError;

public final class DownloadCallback {
	public final boolean succeeded;
	public final DetailedError error;

	private DownloadCallback(DetailedError error) {
		this.succeeded = error == null;
		this.error = error;
	}

	public static DownloadCallback ok() {
		return new DownloadCallback(null);
	}

	public static DownloadCallback failure(DetailedError error) {
		return new DownloadCallback(error);
	}
}
