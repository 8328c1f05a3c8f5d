// Stand-in for MoPub's base ad (its obfuscated form): f() marks its impression tracked.
package com.mopub.mobileads;

public class BaseAd {
	boolean impressionTracked;

	void f() {
		impressionTracked = true;
	}
}
