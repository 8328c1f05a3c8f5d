// Stand-in for the Amazon APS slot size: a banner of width x height dp, or an interstitial.
package com.amazon.device.ads;

public class DTBAdSize {
	public DTBAdSize(int width, int height, String slotUuid) {
	}

	public static class DTBInterstitialAdSize extends DTBAdSize {
		public DTBInterstitialAdSize(String slotUuid) {
			super(0, 0, slotUuid);
		}
	}
}
