// Stand-in for MoPub's visibility tracker (its obfuscated form): only its listener type is named
// by the code.
package com.mopub.mobileads;

public class j0 {
	public interface d_2 {
		void onVisibilityChanged();
	}
}
