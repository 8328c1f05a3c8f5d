// Stand-in for the Google Mobile Ads mediation request settings of a rewarded ad.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

public class MediationRewardedAdConfiguration extends MediationAdConfiguration {
	public MediationRewardedAdConfiguration(Context context, Bundle mediationExtras) {
		super(context, mediationExtras);
	}
}
