// Stand-in for the Google Mobile Ads mediation ad request: only named as a type by the code.
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
