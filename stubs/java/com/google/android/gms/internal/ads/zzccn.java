// Stand-in for a Google Mobile Ads internal logger (its obfuscated form): the error goes to
// android.util.Log.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class zzccn {
	private zzccn() {
	}

	public static void zzg(String message, Throwable throwable) {
		Log.e("Ads", message, throwable);
	}
}
