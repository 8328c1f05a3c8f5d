// Stand-in for the AMoAd SDK's uncaught-exception handler: it hands every exception on to the
// handler that was the default before it.
package jp.co.cyberagent.amoadview;

import android.content.Context;

class CrashReporter implements Thread.UncaughtExceptionHandler {
	private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

	CrashReporter(Context context) {
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		if (previous != null) {
			previous.uncaughtException(thread, throwable);
		}
	}
}
