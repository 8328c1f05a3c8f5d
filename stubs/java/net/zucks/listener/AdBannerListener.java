// Stand-in for the Zucks banner listener; the banner stand-in calls onReceiveAd.
package net.zucks.listener;

import net.zucks.view.AdBanner;

public abstract class AdBannerListener {
	public void onReceiveAd(AdBanner banner) {
	}

	public void onFailure(AdBanner banner, Exception e) {
	}

	public void onTapAd(AdBanner banner) {
	}

	public void onBackApplication(AdBanner banner) {
	}
}
