// Stand-in for the Google Mobile Ads event callback of a mediated banner: only named as a type by
// the code.
package com.google.android.gms.ads.mediation;

public interface MediationBannerAdCallback {
}
