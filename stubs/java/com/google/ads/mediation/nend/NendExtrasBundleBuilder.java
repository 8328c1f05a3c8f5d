// Stand-in for the nend adapter's extras builder: the extras bundle carries the interstitial type.
package com.google.ads.mediation.nend;

import android.os.Bundle;

public class NendExtrasBundleBuilder {
	private final Bundle extras = new Bundle();

	public NendExtrasBundleBuilder setInterstitialType(NendAdapter.InterstitialType type) {
		extras.putString("interstitialType", type.name());
		return this;
	}

	public Bundle build() {
		return extras;
	}
}
