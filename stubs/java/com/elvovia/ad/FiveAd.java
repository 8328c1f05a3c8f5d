// Stand-in for the Five SDK's entry point under its public name: initialising it is the Five
// initialisation the app calls (l1), and its state is the one b reports.
package com.elvovia.ad;

import android.content.Context;

public class FiveAd {
	public static void initialize(Context context, FiveAdConfig config) {
		l1.c(context, config);
	}

	public static boolean isInitialized() {
		return b.a();
	}
}
