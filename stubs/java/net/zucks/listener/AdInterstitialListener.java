// Stand-in for the Zucks interstitial listener: a load reports onReceiveAd; a shown interstitial
// reports onShowAd, then onCloseAd.
package net.zucks.listener;

public abstract class AdInterstitialListener {
	public void onReceiveAd() {
	}

	public void onShowAd() {
	}

	public void onCancelDisplayRate() {
	}

	public void onTapAd() {
	}

	public void onCloseAd() {
	}

	public void onLoadFailure(Exception e) {
	}

	public void onShowFailure(Exception e) {
	}
}
