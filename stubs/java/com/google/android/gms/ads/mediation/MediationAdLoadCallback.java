// Stand-in for the Google Mobile Ads mediation load callback: a loaded ad is handed over and its
// event callback is given back.
package com.google.android.gms.ads.mediation;

public interface MediationAdLoadCallback<A, C> {
	C onSuccess(A ad);
}
