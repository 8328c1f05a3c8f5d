/*
 * Sets up the game's ad slots on top of the Adprofit class: a store-link slot, an interstitial
 * slot and a large 300x250 banner slot. Each slot first gets fixed ratios and placeholder fields.
 * It then reads a block of "key = value" lines through parseAdIds and registers one ad source for
 * each key that is present, choosing the _ja or _en key by device locale. Two static fields hold
 * shared state: bannerView keeps at most one preloaded banner, and loadedAds lists every large
 * slot that was started. takeBannerView, releaseExtraAds and reset work on that state. The
 * interstitial setup also copies two values into string preferences, one of which
 * getInstallTimeoutSec looks up by the same key name.
 */
package jp.co.ixvomex.solitaire.ad;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.mediation.nend.NendAdapter;
import com.google.ads.mediation.nend.NendExtrasBundleBuilder;
import com.google.android.gms.ads.mediation.ZucksAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jp.co.ixvomex.ad.adprofit.Adprofit;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Declared abstract, and every member is static, so no instance is ever made. All state lives in
 * the static fields bannerView and loadedAds.
 */
public abstract class Ad {
    /**
     * Holds one banner view that preloadBanner inflated ahead of time, or null when none is
     * waiting. takeBannerView hands this view out and sets the field back to null. reset also sets
     * it to null.
     */
    private static ViewGroup bannerView = null;

    public static final int NONE = 0;
    /**
     * Holds every large-banner slot that preloadBanner has started. Entries are appended, so index
     * 0 is the oldest and the last entry is the newest.
     */
    private static ArrayList<Adprofit> loadedAds = new ArrayList<Adprofit>();

    /**
     * Turns a named block of the slot's app parameters into a key-to-value map. Every ad-id lookup
     * in this class goes through this map. A missing key gives null, and callers treat null as "do
     * not register this source".
     */
    private static HashMap<String, String> parseAdIds(Adprofit adprofit, String blockName) {
        HashMap<String, String> result = new HashMap<String, String>();
        // one "key = value" pair per line
        String values = adprofit.loadAppParam(MyHelpers.getAppContext(), blockName);
        // A null block gives an empty map. Every later idMap.get then returns null, so all
        // optional sources are skipped. Only the unconditional registrations remain: the AdMob
        // fallback, the interstitial backup page and the two large-banner web backups.
        if (values == null) {
            return result;
        }
        // Splits on a bare newline. For a "\r\n" line ending, the trailing "\r" stays on the value
        // until trim() removes it below.
        String[] valueList = values.split("\n");
        for (String item : valueList) {
            // The separator must be exactly space, equals, space. "key=value" gives one piece and
            // is skipped. "a = b = c" gives three pieces, and only "b" is kept as the value.
            String[] key_value = item.split(" = ");
            if (key_value.length > 1) {
                // Trims both sides, so "  admob_id_ja =  X1 " maps admob_id_ja to "X1". If a key
                // appears twice, the later line overwrites the earlier one.
                result.put(key_value[0].trim(), key_value[1].trim());
            }
        }
        return result;
    }

    /**
     * Picks the house-ad page by locale. Locale.equals must match language, country and any
     * variant or script, so only ja_JP gives "sv_as_ja". Plain "ja", ja with another country, or
     * en_US all give "sv_as_en".
     */
    public static String getHouseAdUrl() {
        String locale = Locale.JAPAN.equals(Locale.getDefault()) ? "ja" : "en";
        String fileName = "sv_as_" + locale;
        return String.format(Locale.US, "https://ads.example/housead_js/%s.html", fileName);
    }

    /**
     * Returns the stored timeout in whole seconds, or 5 when nothing usable is stored.
     * applyInterstitialIds stores a value of the same key name through putStringPref.
     */
    public static int getInstallTimeoutSec() {
        // PreferenceManagerでデフォルトを取得
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MyHelpers.getAppContext());
        // The fallback is used both when the key is absent and when parsing fails.
        int result = 5;
        try {
            // The contains() check means the "0" default in getString never applies. A stored "12"
            // returns 12 and a stored "abc" falls to the catch and returns 5. A stored "-3" parses
            // and is returned as -3, because no range check is made.
            if (pref.contains("inst_timeout_sec")) {
                result = Integer.valueOf(pref.getString("inst_timeout_sec", "0"));
            }
        } catch (NumberFormatException e) {
            result = 5;
        }
        return result;
    }

    /**
     * Builds a slot whose default action opens this app's store page. Its sources come from the
     * "ad-id-banner" block through AdprofitBannerEventCallbackImpl.
     */
    public static Adprofit createMarketAd() {
        Adprofit adprofit = new Adprofit("pro_solitairev_android.56", "");
        adprofit.setDefaultEnabled(true);
        // AdMob is the only ratio set to a non-zero value (100). Every other ratio, rate and
        // price-floor setter in this method gets 0.
        adprofit.setAdMobRatio(100);
        adprofit.setAdMob2Ratio(0);
        adprofit.setAdMob3Ratio(0);
        adprofit.setRatioR(0);
        adprofit.setRatioS(0);
        adprofit.setAdGeneration3Ratio(0);
        adprofit.setMinPercentage(0);
        adprofit.setMaxPercentage(0);
        adprofit.setAmoadRatio(0);
        adprofit.setDfpRatio(0);
        adprofit.setFiveRatio(0);
        adprofit.setImobileWebRatio(0);
        adprofit.setImobileNativeRatio(0);
        adprofit.setMopubRatio(0);
        adprofit.setImobileBannerRatio(0);
        adprofit.setNativeRatio(0);
        adprofit.setMediaNativeRatio(0);
        adprofit.setFanNativeRatio(0);
        adprofit.setFanBannerRatio(0);
        adprofit.setFanInterstitialRatio(0);
        adprofit.setFiveInterstitialRatio(0);
        adprofit.setFiveBannerRatio(0);
        adprofit.setWebBannerRatio(0);

        adprofit.setRateL(0);
        adprofit.setPriceFloor0(0);
        adprofit.setNendRatio(0);
        adprofit.setWebVideoRatio(0);
        adprofit.setRateP(0);
        adprofit.setFiveNativeRatio(0);
        adprofit.setNendBannerRatio(0);
        adprofit.setPriceFloor1(0);
        adprofit.setPriceFloor2(0);
        adprofit.setPriceFloor3(0);
        adprofit.setPriceFloor4(0);
        adprofit.setPriceFloor5(0);
        adprofit.setPriceFloor6(0);
        adprofit.setPriceFloor7(0);
        adprofit.setPriceFloor8(0);
        adprofit.setNendInterstitialRatio(0);
        // These placement, area, color and id fields receive fixed literals. They are not read
        // from any id block.
        adprofit.setPlacementY("*");
        adprofit.setBannerUnitId("*");
        adprofit.setInterstitialUnitId("*");
        adprofit.setAdGenerationArea("*");
        adprofit.setAdGeneration2Area("*");
        adprofit.setPlacementR("*");
        adprofit.setApsArea("*");
        adprofit.setAps2Area("*");
        adprofit.setFanDescriptionColor("*");
        adprofit.setFanButtonColor("*");
        adprofit.setFanButtonTextColor("*");
        adprofit.setFanSocialColor("*");
        adprofit.setFanSponsoredColor("*");
        adprofit.setFanBackgroundFile("*");
        adprofit.setNativeLayoutName("*");
        adprofit.setNativeTitleColor("*");
        adprofit.setNativeDescriptionColor("*");
        adprofit.setFanPlacementId("ja_JP");
        adprofit.setFanLayout("ja_JP");
        adprofit.setFanTitleColor("ja_JP");
        adprofit.setIconSpotId("ja_JP");
        adprofit.setAppWallSpotId("ja_JP");
        adprofit.setNativeUnitId("ja_JP");
        adprofit.setMediaSpotId("*");
        adprofit.setSecondaryAdType("ja_JP");
        adprofit.setFiveSlotId("ja_JP");
        adprofit.setNendSpotId("ja_JP");
        adprofit.setMopubUnitId("ja_JP");
        adprofit.setImobileSpotId("ja_JP");
        adprofit.setAdIdB("ja_JP");
        adprofit.setAdIdC("ja_JP");
        adprofit.setAdIdD("ja_JP");
        adprofit.setAdIdE("ja_JP");
        adprofit.setAdIdF("ja_JP");
        adprofit.setAdIdG("ja_JP");
        adprofit.setAdIdH("ja_JP");
        adprofit.setAdTypeOverride("ja_JP");
        adprofit.setPrimaryAdType("ja_JP");
        adprofit.setAdIdI("ja_JP");
        adprofit.setSlotIndex(-1);
        // The callback is attached to the slot, and onStartCalcPercentage is then called directly.
        // As a result, the "ad-id-banner" sources are already registered on this slot when the
        // method returns.
        AdprofitBannerEventCallbackImpl callBack
                = new AdprofitBannerEventCallbackImpl();
        adprofit.setCallback(callBack);
        callBack.onStartCalcPercentage(adprofit);
        // Points at the store listing for package jp.co.ixvomex.solitaire.
        adprofit.setDefaultUrl("market://details?id=jp.co.ixvomex.solitaire");
        // This calls the fully qualified MyHelpers in the ad.util package, not the imported
        // solitaire.util one. It reads MyHelpers.currentActivity, which must be non-null here, or
        // getApplicationContext throws NullPointerException.
        jp.co.ixvomex.ad.util.MyHelpers.setAnalytics(FirebaseAnalytics.getInstance(MyHelpers.currentActivity.getApplicationContext()));
        return adprofit;
    }

    /**
     * Builds the interstitial slot. isForAdOverride is passed straight to setInterstitialFlag. The
     * slot's sources come from the "ad-id-interstitial" block.
     */
    public static Adprofit createInterstitialAd(boolean isForAdOverride) {
        Adprofit adprofit = new Adprofit("pro_solitairev_android_full.11", "interstitial");
        // "INTERSTITIAL" is also the type string passed to almost every registration in
        // applyInterstitialIds.
        adprofit.setAdKey("INTERSTITIAL");
        adprofit.setDefaultEnabled(true);
        // Unlike the store-link slot, every ratio here, AdMob included, is set to 0.
        adprofit.setAdMobRatio(0);
        adprofit.setAdMob2Ratio(0);
        adprofit.setAdMob3Ratio(0);
        adprofit.setRatioR(0);
        adprofit.setRatioS(0);
        adprofit.setAdGeneration3Ratio(0);
        adprofit.setMinPercentage(0);
        adprofit.setMaxPercentage(0);
        adprofit.setAmoadRatio(0);
        adprofit.setDfpRatio(0);
        adprofit.setFiveRatio(0);
        adprofit.setImobileBannerRatio(0);
        adprofit.setNativeRatio(0);
        adprofit.setMediaNativeRatio(0);
        adprofit.setTapjoyRatio(0);
        adprofit.setTapjoy2Ratio(0);
        adprofit.setTapjoy3Ratio(0);
        adprofit.setFanNativeRatio(0);
        adprofit.setFanBannerRatio(0);
        adprofit.setFanInterstitialRatio(0);
        adprofit.setFiveInterstitialRatio(0);
        adprofit.setMediaBannerRatio(0);
        adprofit.setWebInterstitialRatio(0);
        adprofit.setWebNativeRatio(0);
        adprofit.setWebBannerRatio(0);
        adprofit.setNendVideoRatio(0);
        adprofit.setNendVideo2Ratio(0);
        adprofit.setNendVideo3Ratio(0);
        adprofit.setRateL(0);
        adprofit.setPriceFloor0(0);
        adprofit.setPlacementY("*");
        adprofit.setBannerUnitId("*");
        adprofit.setInterstitialUnitId("*");
        adprofit.setAdGenerationArea("*");
        adprofit.setAdGeneration2Area("*");
        adprofit.setPlacementR("*");
        adprofit.setApsArea("*");
        adprofit.setAps2Area("*");
        adprofit.setFanDescriptionColor("*");
        adprofit.setFanButtonColor("*");
        adprofit.setFanButtonTextColor("*");
        adprofit.setNativeLayoutName("*");
        adprofit.setNativeTitleColor("*");
        adprofit.setNativeDescriptionColor("*");
        adprofit.setNativePlacementColor("*");
        adprofit.setAdIdM("*");
        adprofit.setAdIdN("*");
        adprofit.setFanPlacementId("ja_JP");
        adprofit.setFanLayout("ja_JP");
        adprofit.setFanTitleColor("ja_JP");
        adprofit.setIconSpotId("ja_JP");
        adprofit.setFiveAppId("ja_JP");
        adprofit.setImobilePublisherId("ja_JP");
        adprofit.setImobileMediaId("ja_JP");
        adprofit.setNativeUnitId("ja_JP");
        adprofit.setRewardUnitId("ja_JP");
        adprofit.setVideoUnitId("ja_JP");
        adprofit.setBannerSpotId("ja_JP");
        adprofit.setMediaSpotId("*");
        adprofit.setSecondaryAdType("ja_JP");
        adprofit.setSlotIndex(-1);
        adprofit.setInterstitialFlag(isForAdOverride);
        // Passes 60 * 1000 = 60000 as the interval.
        adprofit.setInterstitialInterval(60 * 1000);
        adprofit.setInterstitialCheckEnabled(true);
        // The extras bundle asks for the video interstitial type. It is attached under
        // NendAdapter.class, so it is scoped to that mediation adapter.
        Bundle extras = new NendExtrasBundleBuilder().setInterstitialType(NendAdapter.InterstitialType.TYPE_VIDEO).build();
        adprofit.setMediationExtras(NendAdapter.class, extras);
        // Custom-event extras for the Zucks adapter with "fullscreen" set to true. They are scoped
        // by adapter class, like the nend extras above.
        Bundle zucksExtras = new Bundle();
        zucksExtras.putBoolean("fullscreen", true);
        adprofit.setCustomEventExtras(ZucksAdapter.class, zucksExtras);
        // Ids are applied last, after every fixed setting on the slot is in place.
        applyInterstitialIds(adprofit);
        return adprofit;
    }

    /**
     * Drops the waiting banner and empties the list. reset() is not called on the listed slots.
     * After this, the next takeBannerView or preloadBanner inflates a new banner.
     */
    public static void reset() {
        bannerView = null;
        loadedAds.clear();
    }

    /**
     * Keeps only the newest slot in loadedAds and calls reset() on each older one as it removes
     * it.
     */
    public static void releaseExtraAds() {
        while (loadedAds.size() > 1) {
            // remove(0) takes the oldest first. With three entries, the first two are reset and
            // removed, and the third stays. With zero or one entry, the loop does not run.
            Adprofit adprofit = loadedAds.remove(0);
            adprofit.reset();
        }
    }

    /**
     * Registers every interstitial source found in the "ad-id-interstitial" block. Sources keyed
     * by locale read the _ja key on ja_JP devices and the _en key elsewhere. Other sources use one
     * shared key for both locales. Each source is added only when its gating key is present. After
     * that, two preference values are copied and a local backup page is always registered.
     */
    public static void applyInterstitialIds(Adprofit adprofit) {
        // Compares locale strings, so only an exact "ja_JP" counts as Japanese. For example, "ja"
        // alone or "ja_JP" with a variant is treated as English.
        boolean ja = Locale.JAPAN.toString().equals(Locale.getDefault().toString());
        HashMap<String, String> idMap = parseAdIds(adprofit, "ad-id-interstitial");
        String idAdMob = idMap.get(ja ? "admob_id_ja" : "admob_id_en");
        // The mediation flag comes from Boolean.valueOf. A missing key (null) gives false, and
        // "true" in any letter case gives true.
        if (idAdMob != null) adprofit.addAdMobInterstitial(idAdMob, Boolean.valueOf(idMap.get(ja ? "admob_mediation_ja" : "admob_mediation_en")), null, 0);
        String idAdMob2 = idMap.get(ja ? "admob2_id_ja" : "admob2_id_en");
        // The three AdMob entries each have their own id key and each call a different Adprofit
        // method. Any one of them can be present without the others.
        if (idAdMob2 != null) adprofit.showInterstitialAds(idAdMob2, Boolean.valueOf(idMap.get(ja ? "admob2_mediation_ja" : "admob2_mediation_en")), null, 0);
        String idAdMob3 = idMap.get(ja ? "admob3_id_ja" : "admob3_id_en");
        if (idAdMob3 != null) adprofit.requestInterstitial(idAdMob3, Boolean.valueOf(idMap.get(ja ? "admob3_mediation_ja" : "admob3_mediation_en")), null, 0);

        String idAdgInt = idMap.get(ja ? "adgene_id_ja" : "adgene_id_en");
        // The full-screen flags adg_full_screen, adg2_full_screen and adg3_full_screen are shared
        // by both locales, while the ids are chosen per locale. The leading numbers are passed
        // through as they stand.
        if (idAdgInt != null) adprofit.addAdGenerationItem(45, idAdgInt, 0, 0, Boolean.valueOf(idMap.get("adg_full_screen")), "INTERSTITIAL");
        String idAdgInt2 = idMap.get(ja ? "adgene2_id_ja" : "adgene2_id_en");
        if (idAdgInt2 != null) adprofit.addAdGenerationItem(76, idAdgInt2, 0, 0, Boolean.valueOf(idMap.get("adg2_full_screen")), "INTERSTITIAL");
        String idAdgInt3 = idMap.get(ja ? "adgene3_id_ja" : "adgene3_id_en");
        if (idAdgInt3 != null) adprofit.addAdGenerationItem(77, idAdgInt3, 0, 0, Boolean.valueOf(idMap.get("adg3_full_screen")), "INTERSTITIAL");

        // Gated only on the app key. The slot and adg ids for the locale may be missing and are
        // then passed as null.
        if (idMap.get("aps_app_key") != null) {
            adprofit.registerApsAd(87, idMap.get("aps_app_key"),
                idMap.get(ja ? "aps_slot_id_ja" : "aps_slot_id_en"),
                idMap.get(ja ? "aps_adg_id_ja" : "aps_adg_id_en"),
                Boolean.valueOf(idMap.get("aps_test")), 0, 0, "INTERSTITIAL");
        }
        if (idMap.get("aps2_app_key") != null) {
            adprofit.registerApsAd(89, idMap.get("aps2_app_key"),
                idMap.get(ja ? "aps2_slot_id_ja" : "aps2_slot_id_en"),
                idMap.get(ja ? "aps2_adg_id_ja" : "aps2_adg_id_en"),
                Boolean.valueOf(idMap.get("aps2_test")), 0, 0, "INTERSTITIAL");
        }
        // Each of these three entries has its own test-flag key, and a missing flag means false.
        String idFacebookBanner = idMap.get(ja ? "fan_id_ja" : "fan_id_en");
        if (idFacebookBanner != null) adprofit.addBannerWithSizeAndType(idFacebookBanner, Boolean.valueOf(idMap.get("fan_test")), 0, 0, "INTERSTITIAL");
        String idFacebookInt = idMap.get(ja ? "fan2_id_ja" : "fan2_id_en");
        if (idFacebookInt != null) adprofit.addInterstitialWithSizeAndType(idFacebookInt, Boolean.valueOf(idMap.get("fan2_test")), 0, 0, "INTERSTITIAL");
        String idFacebookNative = idMap.get(ja ? "fan3_id_ja" : "fan3_id_en");
        if (idFacebookNative != null) adprofit.addNativeWithSizeAndType(idFacebookNative, Boolean.valueOf(idMap.get("fan3_test")), 0, 0, "INTERSTITIAL");

        String idMopubBanner = idMap.get(ja ? "mopub_id_ja" : "mopub_id_en");
        // Each of the three entries has its own leading number and test key. The id key is chosen
        // per locale.
        if (idMopubBanner != null) adprofit.addMopubBanner(67, idMopubBanner, Boolean.valueOf(idMap.get("mopub_test")), 0, 0, "INTERSTITIAL");
        String idMopubBanner2 = idMap.get(ja ? "mopub2_id_ja" : "mopub2_id_en");
        if (idMopubBanner2 != null) adprofit.addMopubBanner(78, idMopubBanner2, Boolean.valueOf(idMap.get("mopub2_test")), 0, 0, "INTERSTITIAL");
        String idMopubBanner3 = idMap.get(ja ? "mopub3_id_ja" : "mopub3_id_en");
        if (idMopubBanner3 != null) adprofit.addMopubBanner(79, idMopubBanner3, Boolean.valueOf(idMap.get("mopub3_test")), 0, 0, "INTERSTITIAL");
        // Gated on the sdk key alone. A missing placement key for the current locale is passed on
        // as null.
        if (idMap.get("tapjoy_sdk_key") != null) {
            adprofit.loadAdType43(idMap.get("tapjoy_sdk_key"),
                idMap.get(ja ? "tapjoy_placement_ja" : "tapjoy_placement_en"), "INTERSTITIAL");
        }
        if (idMap.get("tapjoy2_sdk_key") != null) {
            adprofit.loadAdType98(idMap.get("tapjoy2_sdk_key"),
                idMap.get(ja ? "tapjoy2_placement_ja" : "tapjoy2_placement_en"), "INTERSTITIAL");
        }
        if (idMap.get("tapjoy3_sdk_key") != null) {
            adprofit.loadAdType99(idMap.get("tapjoy3_sdk_key"),
                idMap.get(ja ? "tapjoy3_placement_ja" : "tapjoy3_placement_en"), "INTERSTITIAL");
        }
        String idFiveInterstitial = idMap.get("five_app_id");
        // These keys carry no locale suffix, so both locales share them. five_slot_id may be
        // absent and is then passed as null. The test, sound and custom flags default to false.
        if (idFiveInterstitial != null) adprofit.addFiveAdSlot(idFiveInterstitial, idMap.get("five_slot_id"), Boolean.valueOf(idMap.get("five_test")), Boolean.valueOf(idMap.get("five_sound")), Boolean.valueOf(idMap.get("five_custom")), 0, 0, "INTERSTITIAL");
        String idFiveInterstitial2 = idMap.get("five2_app_id");
        if (idFiveInterstitial2 != null) adprofit.addFiveAdSlotAlt(idFiveInterstitial2, idMap.get("five2_slot_id"), Boolean.valueOf(idMap.get("five2_test")), Boolean.valueOf(idMap.get("five2_sound")), Boolean.valueOf(idMap.get("five2_custom")), 0, 0, "INTERSTITIAL");
        String idFiveInterstitial3 = idMap.get("five3_app_id");
        if (idFiveInterstitial3 != null) adprofit.addFiveAdSlotThird(idFiveInterstitial3, idMap.get("five3_slot_id"), Boolean.valueOf(idMap.get("five3_test")), Boolean.valueOf(idMap.get("five3_sound")), Boolean.valueOf(idMap.get("five3_custom")), 0, 0, "INTERSTITIAL");
        // Gated on imobile_pid only. imobile_mid and imobile_sid may be null.
        if (idMap.get("imobile_pid") != null) adprofit.addImobileInterstitial(idMap.get("imobile_pid"), idMap.get("imobile_mid"), idMap.get("imobile_sid"), 0, 0, "INTERSTITIAL", false);
        String idMaioId = idMap.get("maio_media_id");
        if (idMaioId != null) {
            // Registered only when maio_media_id is present. maio_zone_id may be null, and
            // maio_test defaults to false.
            adprofit.addNativeAd63(idMaioId, idMap.get("maio_zone_id"), Boolean.valueOf(idMap.get("maio_test")), "INTERSTITIAL");
        }
        String idMaioId2 = idMap.get("maio2_media_id");
        if (idMaioId2 != null) {
            adprofit.addNativeAd96(idMaioId2, idMap.get("maio2_zone_id"), Boolean.valueOf(idMap.get("maio2_test")), "INTERSTITIAL");
        }
        String idMaioId3 = idMap.get("maio3_media_id");
        if (idMaioId3 != null) {
            adprofit.addNativeAd97(idMaioId3, idMap.get("maio3_zone_id"), Boolean.valueOf(idMap.get("maio3_test")), "INTERSTITIAL");
        }
        String idNendId = idMap.get("nend_key");
        if (idNendId != null) {
            try {
                // Integer.valueOf throws NumberFormatException both for a missing nend_spot (null)
                // and for a non-numeric one such as "12a". The catch swallows it and this source
                // stays unregistered. Here the size is fixed at 300x250.
                adprofit.addNendBanner(Integer.valueOf(idMap.get("nend_spot")), idNendId, 300, 250, "INTERSTITIAL");
            } catch (NumberFormatException e) {
                String NEND_SPOT = idMap.get("nend_spot");
            }
        }
        String idNendVideo = idMap.get("nend_v_key");
        if (idNendVideo != null) {
            try {
                // Same parsing rule as above. A bad nend_v_spot such as "x9" prints the stack
                // trace and logs "adprofit ad ids error value=x9" under tag "adprofit", and the
                // source is skipped.
                adprofit.addNendNative(Integer.valueOf(idMap.get("nend_v_spot")), idNendVideo, 0, 0, "INTERSTITIAL");
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Log.d("adprofit", "adprofit ad ids error value=" + idMap.get("nend_v_spot"));
            }
        }
        String idNendVideo2 = idMap.get("nend_v2_key");
        if (idNendVideo2 != null) {
            try {
                // Same rule for the second video entry, keyed by nend_v2_spot.
                adprofit.loadAdType94(Integer.valueOf(idMap.get("nend_v2_spot")), idNendVideo2, 0, 0, "INTERSTITIAL");
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Log.d("adprofit", "adprofit ad ids error value=" + idMap.get("nend_v2_spot"));
            }
        }
        String idNendVideo3 = idMap.get("nend_v3_key");
        if (idNendVideo3 != null) {
            try {
                // Same rule for the third video entry, keyed by nend_v3_spot.
                adprofit.loadAdType95(Integer.valueOf(idMap.get("nend_v3_spot")), idNendVideo3, 0, 0, "INTERSTITIAL");
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Log.d("adprofit", "adprofit ad ids error value=" + idMap.get("nend_v3_spot"));
            }
        }
        String dfpId = idMap.get("dfp_id");
        if (dfpId != null) {
            adprofit.addDfpBanner(dfpId, "INTERSTITIAL", 0, 0);
        }
        String zucksAdId = idMap.get("zucks_id");
        if (zucksAdId != null) {
            // The full-screen flag comes from zucks_full_screen, while the banner setup always
            // passes false.
            adprofit.addZucksItem(zucksAdId, 0, 0, Boolean.valueOf(idMap.get("zucks_full_screen")), "INTERSTITIAL");
        }
        String percentageStr = idMap.get("inst_percentage");
        // The value is stored only when the key is present. An absent key leaves any previously
        // stored value in place, because nothing removes it.
        if (percentageStr != null) {
            MyHelpers.putStringPref("inst_percentage", percentageStr);
        }
        String healSec = idMap.get("inst_timeout_sec");
        // getInstallTimeoutSec looks up this same key name and falls back to 5 if the stored text
        // is not an integer.
        if (healSec != null) {
            MyHelpers.putStringPref("inst_timeout_sec", healSec);
        }
        // The backup page is a bundled asset, interstitial_backup_ja.html on ja_JP and
        // interstitial_backup_en.html otherwise. It is registered even when the id map is empty.
        String instAdUrl = "file:///android_asset/ad/interstitial_backup_" + (ja ? "ja" : "en") + ".html";
        adprofit.registerDirectAd(instAdUrl, "INTERSTITIAL");
    }

    /**
     * Returns the preloaded banner and starts preparing the next one, so a later call has a view
     * ready.
     */
    public static View takeBannerView(Activity activity) {
        if (bannerView == null) {
            // Covers the first call and the first call after reset: a banner is inflated now, so
            // res is never null.
            preloadBanner(activity);
        }
        View res = bannerView;
        // The field must be cleared before preloadBanner, because preloadBanner does nothing while
        // bannerView is non-null. On the first call two slots are created, one returned and one
        // waiting, so loadedAds grows by 2. Each later call adds 1.
        bannerView = null;
        preloadBanner(activity);
        return res;
    }

    /**
     * Fills a slot with sources from the "ad-id-banner" block. createMarketAd attaches this
     * callback and also calls onStartCalcPercentage itself right away.
     */
    private static class AdprofitBannerEventCallbackImpl implements Adprofit.AdprofitCallback {
        @Override
        public void onStartCalcPercentage(Adprofit adSlot) {
            // Only an exact "ja_JP" locale string selects the _ja keys.
            boolean ja = Locale.JAPAN.toString().equals(Locale.getDefault().toString());
            HashMap<String, String> idMap = parseAdIds(adSlot, "ad-id-banner");
            String idAdMob = idMap.get(ja ? "admob_id_ja" : "admob_id_en");
            // When the AdMob key is missing, a fixed literal is used instead, so this block always
            // registers one AdMob item. In the interstitial and large blocks, AdMob is optional.
            if (idAdMob == null) idAdMob = ja ? "YOUR_ADMOB_BANNER_UNIT_ID_JA" : "YOUR_ADMOB_BANNER_UNIT_ID_EN";
            // The mediation flag is always false here, and the size arguments are 0, 0. The large
            // slot passes 300, 250 instead.
            adSlot.addAdMobItem(idAdMob, false, "BANNER", 0, 0);
            String idAdMob2 = idMap.get(ja ? "admob2_id_ja" : "admob2_id_en");
            if (idAdMob2 != null) adSlot.addAdMob2Item(idAdMob2, false, "BANNER", 0, 0);
            String idAdMob3 = idMap.get(ja ? "admob3_id_ja" : "admob3_id_en");
            if (idAdMob3 != null) adSlot.loadAdMob3Banner(idAdMob3, false, "BANNER", 0, 0);

            String idAdgBanner = idMap.get(ja ? "adgene_id_ja" : "adgene_id_en");
            // Same leading numbers as in the other two blocks, with the size given as 0, 0.
            if (idAdgBanner != null) adSlot.addAdGeneration(45, idAdgBanner, 0, 0, "BANNER");
            String idAdgBanner2 = idMap.get(ja ? "adgene2_id_ja" : "adgene2_id_en");
            if (idAdgBanner2 != null) adSlot.addAdGeneration(76, idAdgBanner2, 0, 0, "BANNER");
            String idAdgBanner3 = idMap.get(ja ? "adgene3_id_ja" : "adgene3_id_en");
            if (idAdgBanner3 != null) adSlot.addAdGeneration(77, idAdgBanner3, 0, 0, "BANNER");

            if (idMap.get("aps_app_key") != null) {
                // Gated on the app key. A missing slot or adg id for the locale is passed as null.
                adSlot.registerApsAd(87, idMap.get("aps_app_key"),
                    idMap.get(ja ? "aps_slot_id_ja" : "aps_slot_id_en"),
                    idMap.get(ja ? "aps_adg_id_ja" : "aps_adg_id_en"),
                    Boolean.valueOf(idMap.get("aps_test")), 0, 0, "BANNER");
            }
            if (idMap.get("aps2_app_key") != null) {
                adSlot.registerApsAd(89, idMap.get("aps2_app_key"),
                    idMap.get(ja ? "aps2_slot_id_ja" : "aps2_slot_id_en"),
                    idMap.get(ja ? "aps2_adg_id_ja" : "aps2_adg_id_en"),
                    Boolean.valueOf(idMap.get("aps2_test")), 0, 0, "BANNER");
            }
            String idFacebookBanner = idMap.get(ja ? "fan_id_ja" : "fan_id_en");
            // Uses the "WithoutSize" variants. The interstitial block uses the "WithSizeAndType"
            // methods, and the large slot uses the "WithSize" methods.
            if (idFacebookBanner != null) adSlot.addBannerWithoutSize(idFacebookBanner, Boolean.valueOf(idMap.get("fan_test")));
            String idFacebookInt = idMap.get(ja ? "fan2_id_ja" : "fan2_id_en");
            if (idFacebookInt != null) adSlot.addInterstitialWithoutSize(idFacebookInt, Boolean.valueOf(idMap.get("fan2_test")));
            String idFacebookNative = idMap.get(ja ? "fan3_id_ja" : "fan3_id_en");
            if (idFacebookNative != null) adSlot.addNativeWithoutSize(idFacebookNative, Boolean.valueOf(idMap.get("fan3_test")));
            String idFanNativeId1 = idMap.get(ja ? "fan_n_id_ja" : "fan_n_id_en");
            // The fifth, eighth and ninth arguments are null here. In preloadBanner, the fifth and
            // ninth are filled from description and sponsored color keys.
            if (idFanNativeId1 != null) adSlot.addFanNative(80, idFanNativeId1, idMap.get("fan_n_layout"), idMap.get("fan_n_title_color"), null, idMap.get("fan_n_button_color"), idMap.get("fan_n_button_text_color"), null, null, idMap.get("fan_n_background_file"), 0, 0);
            String idFanNativeId2 = idMap.get(ja ? "fan_n2_id_ja" : "fan_n2_id_en");
            if (idFanNativeId2 != null) adSlot.addFanNative(81, idFanNativeId2, idMap.get("fan_n2_layout"), idMap.get("fan_n2_title_color"), null, idMap.get("fan_n2_button_color"), idMap.get("fan_n2_button_text_color"), null, null, idMap.get("fan_n2_background_file"), 0, 0);
            String idFanNativeId3 = idMap.get(ja ? "fan_n3_id_ja" : "fan_n3_id_en");
            if (idFanNativeId3 != null) adSlot.addFanNative(82, idFanNativeId3, idMap.get("fan_n3_layout"), idMap.get("fan_n3_title_color"), null, idMap.get("fan_n3_button_color"), idMap.get("fan_n3_button_text_color"), null, null, idMap.get("fan_n3_background_file"), 0, 0);

            String idMopubBanner = idMap.get(ja ? "mopub_id_ja" : "mopub_id_en");
            // Each entry is gated on its own id key for the locale, and each test flag defaults to
            // false.
            if (idMopubBanner != null) adSlot.addMopubBanner(67, idMopubBanner, Boolean.valueOf(idMap.get("mopub_test")), 0, 0, "BANNER");
            String idMopubBanner2 = idMap.get(ja ? "mopub2_id_ja" : "mopub2_id_en");
            if (idMopubBanner2 != null) adSlot.addMopubBanner(78, idMopubBanner2, Boolean.valueOf(idMap.get("mopub2_test")), 0, 0, "BANNER");
            String idMopubBanner3 = idMap.get(ja ? "mopub3_id_ja" : "mopub3_id_en");
            if (idMopubBanner3 != null) adSlot.addMopubBanner(79, idMopubBanner3, Boolean.valueOf(idMap.get("mopub3_test")), 0, 0, "BANNER");
            String idFiveBanner = idMap.get("five_app_id");
            // The Five keys are shared by both locales. The slot id may be null, and the three
            // flags default to false.
            if (idFiveBanner != null) adSlot.addFiveAdSlot(idFiveBanner, idMap.get("five_slot_id"), Boolean.valueOf(idMap.get("five_test")), Boolean.valueOf(idMap.get("five_sound")), Boolean.valueOf(idMap.get("five_custom")), 0, 0, "BANNER");
            String idFiveBanner2 = idMap.get("five2_app_id");
            if (idFiveBanner2 != null) adSlot.addFiveAdSlotAlt(idFiveBanner2, idMap.get("five2_slot_id"), Boolean.valueOf(idMap.get("five2_test")), Boolean.valueOf(idMap.get("five2_sound")), Boolean.valueOf(idMap.get("five2_custom")), 0, 0, "BANNER");
            String idFiveBanner3 = idMap.get("five3_app_id");
            if (idFiveBanner3 != null) adSlot.addFiveAdSlotThird(idFiveBanner3, idMap.get("five3_slot_id"), Boolean.valueOf(idMap.get("five3_test")), Boolean.valueOf(idMap.get("five3_sound")), Boolean.valueOf(idMap.get("five3_custom")), 0, 0, "BANNER");
            // Gated on imobile_pid alone, with mid and sid passed even when null.
            if (idMap.get("imobile_pid") != null) adSlot.addImobileInterstitial(idMap.get("imobile_pid"), idMap.get("imobile_mid"), idMap.get("imobile_sid"), 0, 0, "BANNER", false);
            // Uses the layout name ending in 320x50. The colors come from map keys that may be
            // null.
            if (idMap.get("imobile_native_pid") != null) adSlot.addImobileNative(idMap.get("imobile_native_pid"), idMap.get("imobile_native_mid"), idMap.get("imobile_native_sid"), "adprofit_native_ad_imobile_320x50", idMap.get("imobile_native_title_color"), idMap.get("imobile_native_description_color"), idMap.get("imobile_native_prtext_color"), idMap.get("imobile_native_background_color"), 0, 0);
            String idNendBanner = idMap.get("nend_key");
            if (idNendBanner != null) {
                try {
                    // A missing or non-numeric nend_spot throws NumberFormatException here. It is
                    // caught, and the nend banner is not registered.
                    adSlot.addNendBanner(Integer.valueOf(idMap.get("nend_spot")), idNendBanner, 0, 0, "BANNER");
                } catch (NumberFormatException e) {
                    String NEND_SPOT = idMap.get("nend_spot");
                }
            }
            String idGnumBanner = idMap.get("dfp_id");
            if (idGnumBanner != null) {
                adSlot.addDfpBanner(idGnumBanner, "BANNER", 0, 0);
            }
            String zucksAdId = idMap.get("zucks_id");
            if (zucksAdId != null) {
                // The full-screen flag is fixed at false for banners. The zucks_full_screen key is
                // not read here.
                adSlot.addZucksItem(zucksAdId, 0, 0,false, "BANNER");
            }
            String idImobileWeb = idMap.get("imobileweb_url");
            if (idImobileWeb != null) {
                // Each web banner is registered at 320x50, and only when its URL key is present.
                // This block sets no backup URL.
                adSlot.addImobileWeb(idImobileWeb, 320, 50);
            }
            String idNendWeb = idMap.get("nendweb_url");
            if (idNendWeb != null) {
                adSlot.recordNendBanner(idNendWeb, 320, 50);
            }
            String idAmoadWeb = idMap.get("amoadweb_url");
            if (idAmoadWeb != null) {
                adSlot.addAmoadWebBanner(idAmoadWeb, 320, 50);
            }
            String idMedibaWeb = idMap.get("medibaweb_url");
            if (idMedibaWeb != null) {
                adSlot.addMedibaWeb(idMedibaWeb, 320, 50);
            }
            String webUrl_1 = idMap.get("webview1_url");
            if (webUrl_1 != null) {
                // webview1_url to webview10_url each map to a separate Adprofit method, all at
                // 320x50.
                adSlot.recordWebView1(webUrl_1, "BANNER", 320, 50);
            }
            String webUrl_2 = idMap.get("webview2_url");
            if (webUrl_2 != null) {
                adSlot.recordWebView2(webUrl_2, "BANNER", 320, 50);
            }
            String webUrl_3 = idMap.get("webview3_url");
            if (webUrl_3 != null) {
                adSlot.registerWebView3(webUrl_3, "BANNER", 320, 50);
            }
            String webUrl_4 = idMap.get("webview4_url");
            if (webUrl_4 != null) {
                adSlot.registerWebView4(webUrl_4, "BANNER", 320, 50);
            }
            String webUrl_5 = idMap.get("webview5_url");
            if (webUrl_5 != null) {
                adSlot.registerWebView5(webUrl_5, "BANNER", 320, 50);
            }
            String webUrl_6 = idMap.get("webview6_url");
            if (webUrl_6 != null) {
                adSlot.registerWebView6(webUrl_6, "BANNER", 320, 50);
            }
            String webUrl_7 = idMap.get("webview7_url");
            if (webUrl_7 != null) {
                adSlot.registerWebView7(webUrl_7, "BANNER", 320, 50);
            }
            String webUrl_8 = idMap.get("webview8_url");
            if (webUrl_8 != null) {
                adSlot.registerWebView8(webUrl_8, "BANNER", 320, 50);
            }
            String webUrl_9 = idMap.get("webview9_url");
            if (webUrl_9 != null) {
                adSlot.addWebView(webUrl_9, "BANNER", 320, 50);
            }
            String webUrl_10 = idMap.get("webview10_url");
            if (webUrl_10 != null) {
                adSlot.recordWebView10(webUrl_10, "BANNER", 320, 50);
            }
        }
    }

    /**
     * Inflates and starts one large 300x250 banner slot. This happens only when no banner is
     * waiting. Otherwise the method returns without creating a slot or adding to loadedAds.
     */
    public static void preloadBanner(Activity activity) {
        if (bannerView == null) {
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // The layout is inflated with a null root, so the view is not attached to any parent.
            // The caller places it through takeBannerView.
            bannerView = (ViewGroup)inflater.inflate(R.layout.banner, null);
                ViewGroup adContainer = (ViewGroup) bannerView.findViewById(R.id.adprofit_ad_container_main);
                // If the layout has no child with that id, the root itself serves as the ad
                // container.
                if(adContainer == null) adContainer = bannerView;

                boolean ja = Locale.JAPAN.toString().equals(Locale.getDefault().toString());
                Adprofit adSlot = new Adprofit("pro_solitairev_android_large.30", "Large");
                adSlot.setDefaultEnabled(true);
                // The split depends on locale. On ja_JP, rateL is 0 while nend and web video get
                // 50 each. Everywhere else, rateL is 100 and those two are 0.
                if (ja) {
                    adSlot.setRateL(0);
                    adSlot.setNendRatio(50);
                    adSlot.setWebVideoRatio(50);
                } else {
                    adSlot.setRateL(100);
                    adSlot.setNendRatio(0);
                    adSlot.setWebVideoRatio(0);
                }
                // All remaining ratios, rates and price floors are set to 0, whatever the locale.
                adSlot.setAdMobRatio(0);
                adSlot.setAdMob2Ratio(0);
                adSlot.setAdMob3Ratio(0);
                adSlot.setRatioR(0);
                adSlot.setRatioS(0);
                adSlot.setAdGeneration3Ratio(0);
                adSlot.setMinPercentage(0);
                adSlot.setMaxPercentage(0);
                adSlot.setAmoadRatio(0);
                adSlot.setDfpRatio(0);
                adSlot.setFiveRatio(0);
                adSlot.setImobileWebRatio(0);
                adSlot.setImobileNativeRatio(0);
                adSlot.setMopubRatio(0);
                adSlot.setImobileBannerRatio(0);
                adSlot.setNativeRatio(0);
                adSlot.setMediaNativeRatio(0);
                adSlot.setFanNativeRatio(0);
                adSlot.setFanBannerRatio(0);
                adSlot.setFanInterstitialRatio(0);
                adSlot.setFiveInterstitialRatio(0);
                adSlot.setFiveBannerRatio(0);
                adSlot.setWebBannerRatio(0);

                adSlot.setPriceFloor0(0);
                adSlot.setRateP(0);
                adSlot.setFiveNativeRatio(0);
                adSlot.setNendBannerRatio(0);
                adSlot.setPriceFloor1(0);
                adSlot.setPriceFloor2(0);
                adSlot.setPriceFloor3(0);
                adSlot.setPriceFloor4(0);
                adSlot.setPriceFloor5(0);
                adSlot.setPriceFloor6(0);
                adSlot.setPriceFloor7(0);
                adSlot.setPriceFloor8(0);
                adSlot.setNendInterstitialRatio(0);
                adSlot.setPlacementY("*");
                adSlot.setBannerUnitId("*");
                adSlot.setInterstitialUnitId("*");
                adSlot.setAdGenerationArea("*");
                adSlot.setAdGeneration2Area("*");
                adSlot.setPlacementR("*");
                adSlot.setApsArea("*");
                adSlot.setAps2Area("*");
                adSlot.setFanDescriptionColor("*");
                adSlot.setFanButtonColor("*");
                adSlot.setFanButtonTextColor("*");
                adSlot.setFanSocialColor("*");
                adSlot.setFanSponsoredColor("*");
                adSlot.setFanBackgroundFile("*");
                adSlot.setNativeLayoutName("*");
                adSlot.setNativeTitleColor("*");
                adSlot.setNativeDescriptionColor("*");
                adSlot.setFanPlacementId("ja_JP");
                adSlot.setFanLayout("ja_JP");
                adSlot.setFanTitleColor("ja_JP");
                adSlot.setIconSpotId("ja_JP");
                adSlot.setAppWallSpotId("ja_JP");
                adSlot.setNativeUnitId("ja_JP");
                adSlot.setMediaSpotId("*");
                adSlot.setSecondaryAdType("ja_JP");
                adSlot.setFiveSlotId("ja_JP");
                adSlot.setNendSpotId("ja_JP");
                adSlot.setMopubUnitId("ja_JP");
                adSlot.setImobileSpotId("ja_JP");
                adSlot.setAdIdB("ja_JP");
                adSlot.setAdIdC("ja_JP");
                adSlot.setAdIdD("ja_JP");
                adSlot.setAdIdE("ja_JP");
                adSlot.setAdIdF("ja_JP");
                adSlot.setAdIdG("ja_JP");
                adSlot.setAdIdH("ja_JP");
                adSlot.setAdTypeOverride("ja_JP");
                adSlot.setPrimaryAdType("ja_JP");
                adSlot.setAdIdI("ja_JP");
                adSlot.setSlotIndex(-1);
        // No callback is set on this slot. The "ad-id-large" block is read and applied inline,
        // before tapAndShow runs.
        HashMap<String, String> idMap = parseAdIds(adSlot, "ad-id-large");
        String idAdMob = idMap.get(ja ? "admob_id_ja" : "admob_id_en");
        // Unlike the banner callback, AdMob is registered only when its key is present. Every
        // source in this block uses 300, 250.
        if (idAdMob != null) adSlot.addAdMobItem(idAdMob, false, "BANNER", 300, 250);
        String idAdMob2 = idMap.get(ja ? "admob2_id_ja" : "admob2_id_en");
        if (idAdMob2 != null) adSlot.addAdMob2Item(idAdMob2, false, "BANNER", 300, 250);
        String idAdMob3 = idMap.get(ja ? "admob3_id_ja" : "admob3_id_en");
        if (idAdMob3 != null) adSlot.loadAdMob3Banner(idAdMob3, false, "BANNER", 300, 250);
        String idAdgBanner = idMap.get(ja ? "adgene_id_ja" : "adgene_id_en");
        if (idAdgBanner != null) adSlot.addAdGeneration(45, idAdgBanner, 300, 250, "BANNER");
        String idAdgBanner2 = idMap.get(ja ? "adgene2_id_ja" : "adgene2_id_en");
        if (idAdgBanner2 != null) adSlot.addAdGeneration(76, idAdgBanner2, 300, 250, "BANNER");
        String idAdgBanner3 = idMap.get(ja ? "adgene3_id_ja" : "adgene3_id_en");
        if (idAdgBanner3 != null) adSlot.addAdGeneration(77, idAdgBanner3, 300, 250, "BANNER");
        if (idMap.get("aps_app_key") != null) {
            adSlot.registerApsAd(87, idMap.get("aps_app_key"),
                idMap.get(ja ? "aps_slot_id_ja" : "aps_slot_id_en"),
                idMap.get(ja ? "aps_adg_id_ja" : "aps_adg_id_en"),
                Boolean.valueOf(idMap.get("aps_test")), 300, 250, "BANNER");
        }
        if (idMap.get("aps2_app_key") != null) {
            adSlot.registerApsAd(89, idMap.get("aps2_app_key"),
                idMap.get(ja ? "aps2_slot_id_ja" : "aps2_slot_id_en"),
                idMap.get(ja ? "aps2_adg_id_ja" : "aps2_adg_id_en"),
                Boolean.valueOf(idMap.get("aps2_test")), 300, 250, "BANNER");
        }
        String idFacebookBanner = idMap.get(ja ? "fan_id_ja" : "fan_id_en");
        if (idFacebookBanner != null) adSlot.addBannerWithSize(idFacebookBanner, Boolean.valueOf(idMap.get("fan_test")), 300, 250);
        String idFacebookInt = idMap.get(ja ? "fan2_id_ja" : "fan2_id_en");
        if (idFacebookInt != null) adSlot.addInterstitialWithSize(idFacebookInt, Boolean.valueOf(idMap.get("fan2_test")), 300, 250);
        String idFacebookNative = idMap.get(ja ? "fan3_id_ja" : "fan3_id_en");
        if (idFacebookNative != null) adSlot.addNativeWithSize(idFacebookNative, Boolean.valueOf(idMap.get("fan3_test")), 300, 250);
        String idFanNativeId1 = idMap.get(ja ? "fan_n_id_ja" : "fan_n_id_en");
        // The description and sponsored colors are passed here, and the eighth argument stays
        // null.
        if (idFanNativeId1 != null) adSlot.addFanNative(80, idFanNativeId1, idMap.get("fan_n_layout"), idMap.get("fan_n_title_color"), idMap.get("fan_n_description_color"), idMap.get("fan_n_button_color"), idMap.get("fan_n_button_text_color"), null, idMap.get("fan_n_sponsored_text_color"), idMap.get("fan_n_background_file"), 300, 250);
        String idFanNativeId2 = idMap.get(ja ? "fan_n2_id_ja" : "fan_n2_id_en");
        if (idFanNativeId2 != null) adSlot.addFanNative(81, idFanNativeId2, idMap.get("fan_n2_layout"), idMap.get("fan_n2_title_color"), idMap.get("fan_n2_description_color"), idMap.get("fan_n2_button_color"), idMap.get("fan_n2_button_text_color"), null, idMap.get("fan_n_sponsored_text_color"), idMap.get("fan_n2_background_file"), 300, 250);
        String idFanNativeId3 = idMap.get(ja ? "fan_n3_id_ja" : "fan_n3_id_en");
        if (idFanNativeId3 != null) adSlot.addFanNative(82, idFanNativeId3, idMap.get("fan_n3_layout"), idMap.get("fan_n3_title_color"), idMap.get("fan_n3_description_color"), idMap.get("fan_n3_button_color"), idMap.get("fan_n3_button_text_color"), null, idMap.get("fan_n_sponsored_text_color"), idMap.get("fan_n3_background_file"), 300, 250);
        String idMopubBanner = idMap.get(ja ? "mopub_id_ja" : "mopub_id_en");
        if (idMopubBanner != null) adSlot.addMopubBanner(67, idMopubBanner, Boolean.valueOf(idMap.get("mopub_test")), 300, 250, "BANNER");
        String idMopubBanner2 = idMap.get(ja ? "mopub2_id_ja" : "mopub2_id_en");
        if (idMopubBanner2 != null) adSlot.addMopubBanner(78, idMopubBanner2, Boolean.valueOf(idMap.get("mopub2_test")), 300, 250, "BANNER");
        String idMopubBanner3 = idMap.get(ja ? "mopub3_id_ja" : "mopub3_id_en");
        if (idMopubBanner3 != null) adSlot.addMopubBanner(79, idMopubBanner3, Boolean.valueOf(idMap.get("mopub3_test")), 300, 250, "BANNER");
        String idFiveBanner = idMap.get("five_app_id");
        if (idFiveBanner != null) adSlot.addFiveAdSlot(idFiveBanner, idMap.get("five_slot_id"), Boolean.valueOf(idMap.get("five_test")), Boolean.valueOf(idMap.get("five_sound")), Boolean.valueOf(idMap.get("five_custom")), 300, 250, "BANNER");
        String idFiveBanner2 = idMap.get("five2_app_id");
        if (idFiveBanner2 != null) adSlot.addFiveAdSlotAlt(idFiveBanner2, idMap.get("five2_slot_id"), Boolean.valueOf(idMap.get("five2_test")), Boolean.valueOf(idMap.get("five2_sound")), Boolean.valueOf(idMap.get("five2_custom")), 300, 250, "BANNER");
        String idFiveBanner3 = idMap.get("five3_app_id");
        if (idFiveBanner3 != null) adSlot.addFiveAdSlotThird(idFiveBanner3, idMap.get("five3_slot_id"), Boolean.valueOf(idMap.get("five3_test")), Boolean.valueOf(idMap.get("five3_sound")), Boolean.valueOf(idMap.get("five3_custom")), 300, 250, "BANNER");
        // Gated on imobile_pid only, at 300x250.
        if (idMap.get("imobile_pid") != null) adSlot.addImobileInterstitial(idMap.get("imobile_pid"), idMap.get("imobile_mid"), idMap.get("imobile_sid"), 300, 250, "BANNER", false);
        // The native layout name ends in 300x250 to match this slot's size.
        if (idMap.get("imobile_native_pid") != null) adSlot.addImobileNative(idMap.get("imobile_native_pid"), idMap.get("imobile_native_mid"), idMap.get("imobile_native_sid"), "adprofit_native_ad_imobile_300x250", idMap.get("imobile_native_title_color"), idMap.get("imobile_native_description_color"), idMap.get("imobile_native_prtext_color"), idMap.get("imobile_native_background_color"), 300, 250);
        String idNendBanner = idMap.get("nend_key");
        if (idNendBanner != null) {
            try {
                // A missing or non-numeric nend_spot is caught, and no nend banner is added.
                adSlot.addNendBanner(Integer.valueOf(idMap.get("nend_spot")), idNendBanner, 300, 250, "BANNER");
            } catch (NumberFormatException e) {
                String NEND_SPOT = idMap.get("nend_spot");
            }
        }
        String idGnumBanner1 = idMap.get("dfp_id");
        if (idGnumBanner1 != null) {
            adSlot.addDfpBanner(idGnumBanner1, "BANNER", 300, 250);
        }
        String zucksAdId = idMap.get("zucks_id");
        if (zucksAdId != null) {
            adSlot.addZucksItem(zucksAdId, 300, 250, false, "BANNER");
        }
        // imobileweb_url and nendweb_url are always registered on this slot. The map value is used
        // when present, and otherwise a fixed backup page at 300x250.
        String idImobileWeb1 = idMap.get("imobileweb_url");
        if (idImobileWeb1 != null) {
            adSlot.addImobileWeb(idImobileWeb1, 300, 250);
        } else {
            // バックアップを設置
            adSlot.addImobileWeb("https://ads.example/webad/android/sv_imobile_300x250.html", 300, 250);
        }
        String idNendWeb1 = idMap.get("nendweb_url");
        if (idNendWeb1 != null) {
            adSlot.recordNendBanner(idNendWeb1, 300, 250);
        } else {
            // バックアップを設置
            adSlot.recordNendBanner("https://ads.example/webad/android/sv_nend_300x250.html", 300, 250);
        }
        // amoadweb_url and medibaweb_url have no backup. They are skipped when absent.
        String amoadWebBannerId = idMap.get("amoadweb_url");
        if (amoadWebBannerId != null) {
            adSlot.addAmoadWebBanner(amoadWebBannerId, 300, 250);
        }
        String idMedibaWeb1 = idMap.get("medibaweb_url");
        if (idMedibaWeb1 != null) {
            adSlot.addMedibaWeb(idMedibaWeb1, 300, 250);
        }
        // Each of the ten web-view URLs uses its own method and is added only if present.
        String webUrl_1 = idMap.get("webview1_url");
        if (webUrl_1 != null) adSlot.recordWebView1(webUrl_1, "BANNER", 300, 250);
        String webUrl_2 = idMap.get("webview2_url");
        if (webUrl_2 != null) adSlot.recordWebView2(webUrl_2, "BANNER", 300, 250);
        String webUrl_3 = idMap.get("webview3_url");
        if (webUrl_3 != null) adSlot.registerWebView3(webUrl_3, "BANNER", 300, 250);
        String webUrl_4 = idMap.get("webview4_url");
        if (webUrl_4 != null) adSlot.registerWebView4(webUrl_4, "BANNER", 300, 250);
        String webUrl_5 = idMap.get("webview5_url");
        if (webUrl_5 != null) adSlot.registerWebView5(webUrl_5, "BANNER", 300, 250);
        String webUrl_6 = idMap.get("webview6_url");
        if (webUrl_6 != null) adSlot.registerWebView6(webUrl_6, "BANNER", 300, 250);
        String webUrl_7 = idMap.get("webview7_url");
        if (webUrl_7 != null) adSlot.registerWebView7(webUrl_7, "BANNER", 300, 250);
        String webUrl_8 = idMap.get("webview8_url");
        if (webUrl_8 != null) adSlot.registerWebView8(webUrl_8, "BANNER", 300, 250);
        String webUrl_9 = idMap.get("webview9_url");
        if (webUrl_9 != null) adSlot.addWebView(webUrl_9, "BANNER", 300, 250);
        String webUrl_10 = idMap.get("webview10_url");
        if (webUrl_10 != null) adSlot.recordWebView10(webUrl_10, "BANNER", 300, 250);


                // Clears any children the inflated layout placed in the container, so the
                // container holds only what tapAndShow adds.
                adContainer.removeAllViews();
                adSlot.tapAndShow(activity, adContainer);
                // Recorded so that releaseExtraAds can later reset every slot but the newest.
                loadedAds.add(adSlot);

        }
    }
}
