// Stand-in for the Five SDK's banner load task (its obfuscated form): it loads its view (see g).
package com.elvovia.ad;

public class n1 implements Runnable {
	private final g ad;

	public n1(g ad) {
		this.ad = ad;
	}

	@Override
	public void run() {
		ad.loaded();
	}
}
