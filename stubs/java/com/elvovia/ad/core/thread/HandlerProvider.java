// Stand-in for the Five SDK's storage thread: the handler of its thread (null before it started).
package com.elvovia.ad.core.thread;

import android.os.Handler;
import android.os.HandlerThread;

public class HandlerProvider {
	private final HandlerThread thread;

	public HandlerProvider(HandlerThread thread) {
		this.thread = thread;
	}

	public Handler getHandler() {
		return thread.getLooper() == null ? null : new Handler(thread.getLooper());
	}
}
