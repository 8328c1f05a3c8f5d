// Stand-in for the AdGeneration interstitial listener: a load reports onReceiveAd, a shown
// interstitial onCloseInterstitial when it closes.
package com.socdm.d.adgeneration.interstitial;

import com.socdm.d.adgeneration.ADGConsts;

public abstract class ADGInterstitialListener {
	public abstract void onReceiveAd();

	public abstract void onFailedToReceiveAd(ADGConsts.ADGErrorCode code);

	public void onCloseInterstitial() {
	}

	public void onClickAd() {
	}
}
