// Stand-in for the Google Mobile Ads mediated banner: its view.
package com.google.android.gms.ads.mediation;

import android.view.View;

public interface MediationBannerAd {
	View getView();
}
