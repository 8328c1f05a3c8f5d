// Stand-in for the Five SDK's initialisation (its obfuscated form).
package com.elvovia.ad;

import android.content.Context;

public class l1 {
	static boolean initialized;

	private l1() {
	}

	public static void c(Context context, d_2 config) {
		initialized = true;
	}
}
