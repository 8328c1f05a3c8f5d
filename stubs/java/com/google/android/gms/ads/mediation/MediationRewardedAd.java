// Stand-in for the Google Mobile Ads mediated rewarded ad: it can be shown.
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationRewardedAd {
	void showAd(Context context);
}
