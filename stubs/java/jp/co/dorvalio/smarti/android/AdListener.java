// Stand-in for the Smarti SDK's listener: told when an ad is received, fails, or falls back.
package jp.co.dorvalio.smarti.android;

public interface AdListener {
	void onReceiveAd(AdView view);

	void onFailedToReceiveAd(AdView view, Exception e);

	void onFallback(AdView view);
}
