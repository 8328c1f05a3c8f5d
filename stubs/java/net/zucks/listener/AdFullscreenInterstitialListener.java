// Stand-in for the Zucks full-screen interstitial listener (see AdInterstitialListener).
package net.zucks.listener;

public abstract class AdFullscreenInterstitialListener extends AdInterstitialListener {
}
