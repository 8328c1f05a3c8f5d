/*
 * Banner adapter that resolves the Five slot id from the mediation extras and hands it, with the
 * unchanged configuration and callback, to the parent's internal banner load.
 */
package com.elvovia.dfpfivecustomevent;

import android.os.Bundle;

import androidx.annotation.Keep;

import com.elvovia.googleads.AdapterConstants;
import com.elvovia.googleads.FiveGADCustomEventBannerAd;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

@Deprecated
@Keep
public class DfpFiveCustomEventAdapter extends FiveGADCustomEventBannerAd  {

    /**
     * Legacy extras key, consulted only when the current key is absent.
     */
    private static String OLD_SLOT_ID_KEY = "five_banner_slot_id";

    public DfpFiveCustomEventAdapter() {
    }

    @Override
    public void loadBannerAd(MediationBannerAdConfiguration adConfiguration,
                             MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback) {
        Bundle extras = adConfiguration.getMediationExtras();

        // 新しいextras名が指定されている場合にはそのvalueを, そうでない場合には古い設定名でvalueを取得.
        String slotId = extras.containsKey(AdapterConstants.SLOT_ID_KEY) ? extras.getString(AdapterConstants.SLOT_ID_KEY) :
                (extras.containsKey(OLD_SLOT_ID_KEY) ? extras.getString(OLD_SLOT_ID_KEY) :
                        null);

        // slotId is null when neither key exists, or when the key present holds a null or
        // non-string value, since Bundle.getString returns null then; the legacy key is not tried
        // in that case.
        super.loadBannerAdInternal(slotId, adConfiguration, callback);
    }
}
