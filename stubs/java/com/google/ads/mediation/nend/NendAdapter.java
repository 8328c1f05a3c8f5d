// Stand-in for the nend adapter of Google Mobile Ads mediation, named by its class and its
// interstitial type.
package com.google.ads.mediation.nend;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class NendAdapter implements MediationExtrasReceiver {
	public enum InterstitialType {
		TYPE_VIDEO
	}
}
