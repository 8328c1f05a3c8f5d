// Stand-in for the Five SDK's posted load error: it tells the listener.
package com.elvovia.ad.selection;

import com.elvovia.ad.core.AdEventListener;
import com.elvovia.ad.core.DetailedError;

public class RunnableHolder implements Runnable {
	private final AdEventListener listener;
	private final DetailedError error;

	public RunnableHolder(AdEventListener listener, DetailedError error) {
		this.listener = listener;
		this.error = error;
	}

	@Override
	public void run() {
		listener.onLoadError(error);
	}
}
