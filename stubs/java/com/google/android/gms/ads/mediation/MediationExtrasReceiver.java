// Stand-in for the Google Mobile Ads marker type of mediation adapters that take extras.
package com.google.android.gms.ads.mediation;

public interface MediationExtrasReceiver {
}
