// Stand-in for the AdGeneration banner listener; the banner stand-in calls onReceiveAd.
package com.socdm.d.adgeneration;

public abstract class ADGListener {
	public abstract void onReceiveAd();

	public void onFailedToReceiveAd(ADGConsts.ADGErrorCode code) {
	}

	public void onClickAd() {
	}
}
