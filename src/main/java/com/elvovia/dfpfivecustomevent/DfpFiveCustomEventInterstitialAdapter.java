/*
 * Interstitial adapter for the listener-based custom event API that picks the Five slot id out of
 * the request extras and forwards it with the context, listener and server parameter to the
 * parent's internal request.
 */
package com.elvovia.dfpfivecustomevent;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.elvovia.googleads.AdapterConstants;
import com.elvovia.googleads.FiveGADCustomEventInterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

@Deprecated
@Keep
public class DfpFiveCustomEventInterstitialAdapter extends FiveGADCustomEventInterstitialAd {

    private static String OLD_SLOT_ID_KEY = "five_interstitial_slot_id";

    public DfpFiveCustomEventInterstitialAdapter() {
    }

    /**
     * Unlike the banner and native adapters, extras may be null here; both containsKey checks
     * guard against it, so a null Bundle simply yields a null slot id.
     */
    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String serverParameter,
                                      MediationAdRequest adRequest, Bundle extras) {
        // 新しいextras名が指定されている場合にはそのvalueを, そうでない場合には古い設定名でvalueを取得.
        String slotId = extras != null && extras.containsKey(AdapterConstants.SLOT_ID_KEY) ? extras.getString(AdapterConstants.SLOT_ID_KEY) :
                (extras != null && extras.containsKey(OLD_SLOT_ID_KEY) ? extras.getString(OLD_SLOT_ID_KEY) :
                        null);

        // serverParameter is passed through untouched; slotId is null when extras is null or
        // neither the current nor the legacy key is present.
        requestInterstitialAdInternal(slotId, context, listener, serverParameter);
    }
}
