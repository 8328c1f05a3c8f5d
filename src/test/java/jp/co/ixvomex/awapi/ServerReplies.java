package jp.co.ixvomex.awapi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import java.util.function.BooleanSupplier;

/**
 * The app's requests run on their own threads and hand their replies to the main looper: await
 * runs the main looper until the condition holds, at most 30 seconds.
 */
public final class ServerReplies {
	private ServerReplies() {
	}

	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			assertTrue("no reply in time", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(20);
		}
	}
}
