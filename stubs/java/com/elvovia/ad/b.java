// Stand-in for the Five SDK's state query (its obfuscated form): whether l1.c has initialised it.
package com.elvovia.ad;

public class b {
	private b() {
	}

	public static boolean a() {
		return l1.initialized;
	}
}
