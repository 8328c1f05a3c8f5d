// Stand-in for the Zucks full-screen interstitial (see AdInterstitial).
package net.zucks.view;

import android.app.Activity;

import net.zucks.listener.AdFullscreenInterstitialListener;

public class AdFullscreenInterstitial extends AdInterstitial {
	public AdFullscreenInterstitial(Activity activity, String mediaId, AdFullscreenInterstitialListener listener) {
		super(activity, mediaId, listener);
	}
}
