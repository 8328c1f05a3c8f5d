/*
 * Native-ad adapter that reads the slot id and a movie-play count from the mediation extras and
 * passes both to the parent's internal native load.
 */
package com.elvovia.dfpfivecustomevent;

import android.os.Bundle;

import androidx.annotation.Keep;

import com.elvovia.googleads.AdapterConstants;
import com.elvovia.googleads.FiveGADCustomEventNativeAd;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

@Deprecated
@Keep
public class DfpFiveCustomEventNativeAdaper extends FiveGADCustomEventNativeAd {
    private static String OLD_SLOT_ID_KEY = "five_slot_id";

    public DfpFiveCustomEventNativeAdaper() {
    }

    @Override
    public void loadNativeAd(MediationNativeAdConfiguration adConfiguration,
                             MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> callback) {
        Bundle extras = adConfiguration.getMediationExtras();

        // The current key takes precedence over the legacy one, as in the banner adapter; extras
        // is dereferenced without a null check.
        String slotId = extras.containsKey(AdapterConstants.SLOT_ID_KEY) ? extras.getString(AdapterConstants.SLOT_ID_KEY) :
                (extras.containsKey(OLD_SLOT_ID_KEY) ? extras.getString(OLD_SLOT_ID_KEY) : null);
        // The count falls back to 0 when the key is absent, and Bundle.getInt also yields 0 when
        // the stored value is not an int.
        int numMoviePlays = extras.containsKey(AdapterConstants.NUM_MOVIE_PLAYS_KEY) ? extras.getInt(AdapterConstants.NUM_MOVIE_PLAYS_KEY) : 0;

        loadNativeAdInternal(slotId, numMoviePlays, adConfiguration, callback);
    }
}
