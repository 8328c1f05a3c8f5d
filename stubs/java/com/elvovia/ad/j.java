// Stand-in for the Five SDK's ad listener (its obfuscated form) and its error code a; the stand-in
// reports load, and for a shown interstitial start, then close.
package com.elvovia.ad;

public interface j {
	void onFiveAdLoad(h ad);

	void onFiveAdError(h ad, a errorCode);

	void onFiveAdClick(h ad);

	void onFiveAdClose(h ad);

	void onFiveAdStart(h ad);

	void onFiveAdPause(h ad);

	void onFiveAdResume(h ad);

	void onFiveAdViewThrough(h ad);

	void onFiveAdReplay(h ad);

	void onFiveAdImpressionImage(h ad);

	void onFiveAdStall(h ad);

	void onFiveAdRecover(h ad);

	enum a {
	}
}
