// Stand-in for the Google Mobile Ads settings of a mediated network: only named as a type by the
// code.
package com.google.android.gms.ads.mediation;

public class MediationConfiguration {
}
