/*
 * Rewarded-ad adapter that sets up the Five SDK from AndroidManifest meta-data and keeps a legacy
 * slot-id extras key working. initialize reports exactly one outcome to the callback: immediate
 * success if the SDK is already up, otherwise success only after FiveAd.initialize runs with a
 * non-empty app id. loadRewardedAd copies a slot id found only under the legacy key into the
 * current key of the same extras Bundle, then hands off to the parent's load.
 */
package com.elvovia.admobadapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.elvovia.ad.FiveAd;
import com.elvovia.ad.FiveAdConfig;
import com.elvovia.googleads.AdapterConstants;
import com.elvovia.googleads.FiveGADCustomEventRewardedAd;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

import java.util.List;
import java.util.Locale;

@Deprecated
public class FiveAdMobAdapter extends FiveGADCustomEventRewardedAd {
    private String className = this.getClass().getName();
    /**
     * Meta-data name read from the application's manifest entry for the Five app id; IsTestKey
     * names the test-mode flag, and SlotIdKey is the legacy mediation extras key.
     */
    @Deprecated
    public static String AppIdKey = "com.elvovia.admobadapter.FIVE_APP_ID";
    @Deprecated
    public static String IsTestKey = "com.elvovia.admobadapter.IS_TEST";
    @Deprecated
    public static String SlotIdKey = "com.elvovia.admobadapter.FIVE_SLOT_ID";
    public static String AdapterVersion = AdapterConstants.ADAPTER_VERSION;

    @Override
    public void initialize(Context context, final InitializationCompleteCallback callback, List<MediationConfiguration> configurations) {
        // An already initialized SDK short-circuits to success, so repeated calls neither re-read
        // meta-data nor initialize twice.
        if(FiveAd.isInitialized()) {
            callback.onInitializationSucceeded();
            return;
        }
        String metaDataErrorMessage = "failed to initialize Five SDK: meta data is not found in AndroidManifest";
        // Stays null on the success path; any branch that sets it turns the final callback into a
        // failure carrying that text.
        String initializationError = null;
        try {
            // GET_META_DATA is required for appInfo.metaData to be filled in; without it metaData
            // would be null and every call would fail.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if(appInfo.metaData == null) {
                initializationError = metaDataErrorMessage;
            } else {
                Object appId = appInfo.metaData.get(AppIdKey);
                Object isTest = appInfo.metaData.get(IsTestKey);
                if(appId == null) {
                    initializationError = "failed to initialize Five SDK: Five app id is not found.";
                } else {
                    String appIdString = appId.toString();
                    // A key that is present but empty is reported separately from a missing key.
                    if(appIdString.length() == 0) {
                        initializationError = "failed to initialize Five SDK: Five app id is empty string.";
                    } else {
                        FiveAdConfig configuration = new FiveAdConfig(appIdString);
                        // Test mode is set only when the value's text is "true" in any case, so a
                        // boolean true or the string "TRUE" both qualify; absent or other values
                        // keep the config default.
                        if(isTest != null && isTest.toString().toLowerCase(Locale.getDefault()).equals("true")) {
                            configuration.isTest = true;
                        }
                        String message = "initialize five SDK: app id = " + appIdString + ", isTest = " + isTest;
                        FiveAd.initialize(context, configuration);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An unresolvable package gets the same message as missing meta-data.
            initializationError = metaDataErrorMessage;
        }

        if(initializationError != null) {
            callback.onInitializationFailed(initializationError);
            return;
        }
        callback.onInitializationSucceeded();
    }

    @Override
    public void loadRewardedAd(MediationRewardedAdConfiguration adConfiguration,
                               MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback) {
        // Fall back to the deprecated slot id key when the current one is not set
        Bundle cbextras = adConfiguration.getMediationExtras();
        // Both values are read as Object, so a non-string legacy value is still copied via
        // toString.
        Object slotId = cbextras.get(AdapterConstants.SLOT_ID_KEY);
        Object oldSlotId = cbextras.get(SlotIdKey);
        // The current key wins when both are set; the legacy value is copied only when the current
        // key is absent, and it is written into the Bundle the parent will read.
        if(slotId == null && oldSlotId != null) {
            cbextras.putString(AdapterConstants.SLOT_ID_KEY, oldSlotId.toString());
        }

        super.loadRewardedAd(adConfiguration, callback);
    }
}
