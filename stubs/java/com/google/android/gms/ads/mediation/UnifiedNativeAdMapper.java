// Stand-in for the Google Mobile Ads mediated native ad: only named as a type by the code.
package com.google.android.gms.ads.mediation;

public class UnifiedNativeAdMapper {
}
