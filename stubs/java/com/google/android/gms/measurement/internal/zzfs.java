// Stand-in for a Google measurement internal service (its obfuscated form): its log channels
// (debug, info, error) write to android.util.Log.
package com.google.android.gms.measurement.internal;

import android.util.Log;

public class zzfs {
	private final Logs logs = new Logs();

	public Logs zzay() {
		return logs;
	}

	public static class Logs {
		private final Channel debug = new Channel(Log.DEBUG);
		private final Channel info = new Channel(Log.INFO);
		private final Channel error = new Channel(Log.ERROR);

		public Channel zzd() {
			return debug;
		}

		public Channel zzj() {
			return info;
		}

		public Channel zzk() {
			return error;
		}
	}

	public static class Channel {
		private final int priority;

		Channel(int priority) {
			this.priority = priority;
		}

		public void zza(String message) {
			Log.println(priority, "Measurement", message);
		}
	}
}
