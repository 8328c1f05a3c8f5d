// Stand-in for a Tapjoy placement: a request is answered on the main looper as successful with
// content available, then ready; shown content reports shown, then dismissed.
package com.tapjoy;

public class TJPlacement {
	private final TJPlacementListener listener;
	private boolean available;
	private boolean ready;

	TJPlacement(TJPlacementListener listener) {
		this.listener = listener;
	}

	public void requestContent() {
		Tapjoy.post(() -> {
			available = true;
			listener.onRequestSuccess(this);
		});
		Tapjoy.post(() -> {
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
		Tapjoy.post(() -> listener.onContentShow(this));
		Tapjoy.post(() -> listener.onContentDismiss(this));
	}
}
