// Stand-in for the Five SDK's callback run with a playback's state; an implementation answers
// either call or onResult.
package com.elvovia.ad.core.util;

public interface Callback {
	default void call(Object playbackInfo) {
		onResult(playbackInfo);
	}

	default void onResult(Object playbackInfo) {
	}
}
