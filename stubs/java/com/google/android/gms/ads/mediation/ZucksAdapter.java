// Stand-in for the Zucks adapter of Google Mobile Ads mediation, named by its class only.
package com.google.android.gms.ads.mediation;

public class ZucksAdapter implements MediationExtrasReceiver {
}
