// Stand-in for androidx.media2's bundled ExoPlayer log: the message goes to android.util.Log.
package androidx.media2.exoplayer.external.util;

public final class Log {
	private Log() {
	}

	public static void w(String tag, String message) {
		android.util.Log.w(tag, message);
	}
}
