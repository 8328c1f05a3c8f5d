// Stand-in for a Tapjoy placement: a request is answered on the main looper as successful with
// content available, then ready; shown content reports shown, then dismissed.
package com.tapjoy;

import stubs.ads.AdBox;

public class TJPlacement {
	private final TJPlacementListener listener;
	private boolean available;
	private boolean ready;

	TJPlacement(TJPlacementListener listener) {
		this.listener = listener;
	}

	public void requestContent() {
		AdBox.post(() -> {
			available = true;
			listener.onRequestSuccess(this);
		});
		AdBox.post(() -> {
			ready = true;
			listener.onContentReady(this);
		});
	}

	public boolean isContentAvailable() {
		return available;
	}

	public boolean isContentReady() {
		return ready;
	}

	public void showContent() {
		available = false;
		ready = false;
		AdBox.post(() -> listener.onContentShow(this));
		AdBox.post(() -> listener.onContentDismiss(this));
	}
}
