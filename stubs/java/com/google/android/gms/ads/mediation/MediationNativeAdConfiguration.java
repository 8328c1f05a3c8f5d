// Stand-in for the Google Mobile Ads mediation request settings of a native ad.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

public class MediationNativeAdConfiguration extends MediationAdConfiguration {
	public MediationNativeAdConfiguration(Context context, Bundle mediationExtras) {
		super(context, mediationExtras);
	}
}
