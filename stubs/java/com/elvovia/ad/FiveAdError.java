// Stand-in for the Five SDK's ad listener under the name its core gives it (with its error kinds,
// see AdListener): told of clicks, closes, errors, pauses, resumes and starts.
package com.elvovia.ad;

public interface FiveAdError extends AdListener {
	void onFiveAdClick(FiveAd ad);

	void onFiveAdClose(FiveAd ad);

	void onFiveAdError(FiveAd ad, ErrorKind errorKind);

	void onFiveAdPause(FiveAd ad);

	void onFiveAdResume(FiveAd ad);

	void onFiveAdStart(FiveAd ad);
}
