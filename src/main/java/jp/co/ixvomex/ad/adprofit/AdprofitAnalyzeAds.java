/*
 * Records ad-tap analytics and keeps tap counters in the "adprofitAnalyzeAds" preferences file. A
 * tap on an interstitial, rectangle or banner ad, or on a reward video, sends a first-tap event
 * through sendEventOnce, a per-tap event, and a Facebook "AdClick" event when that SDK is on the
 * classpath. It then bumps a persisted counter and sends a milestone event whenever calcTapLevel's
 * bucket for the new count differs from the last one reported. Interstitial, rectangle and banner
 * taps share one counter pair; reward videos keep their own.
 */
package jp.co.ixvomex.ad.adprofit;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;

import java.util.Locale;

import jp.co.ixvomex.ad.util.MyHelpers;

public class AdprofitAnalyzeAds {
    /**
     * The sent flag lives under "AdEventSent.<eventName>" and is written only after the event is
     * sent, so each name fires once per install; commit writes it synchronously.
     */
    public static void sendEventOnce(Context context, String eventName) {
        SharedPreferences prefs = context.getSharedPreferences("adprofitAnalyzeAds", 0);
        String keyName = String.format(Locale.US, "AdEventSent.%s", new Object[] { eventName });
        boolean alreadySend = prefs.getBoolean(keyName, false);
        if (!alreadySend) {
            MyHelpers.sendCvEvent(context, eventName);

            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(keyName, true);
            edit.commit();
        }
    }

    /**
     * adType must be non-null; only "interstitial" and "Large" are matched exactly, and any other
     * value counts as a banner tap.
     */
    public static void trackAdTap(Context context, String adType) {
        String adTypeForEventName = "interstitial";
        String format;
        if (adType.equals("interstitial")) {
            sendEventOnce(context, "AdsTapIon");
            format = "i";
        } else if (adType.equals("Large")) {
            sendEventOnce(context, "AdsTapRon");
            adTypeForEventName = "rectangle";
            format = "r";
        } else {
            sendEventOnce(context, "AdsTapBon");
            adTypeForEventName = "banner";
            format = "b";
        }
        MyHelpers.sendCvEventWithParam(context, "AdsTapBRIcv", "format", format);

        sendFacebookAdClick(context, adTypeForEventName);

        SharedPreferences prefs = context.getSharedPreferences("adprofitAnalyzeAds", 0);

        // The stored level is the last milestone already reported, which stops the same milestone
        // event from going out again on later taps.
        long lastCntLevel = MyHelpers.getLongPref(prefs, "AdTapCntLevel", 0L);
        long count = MyHelpers.getLongPref(prefs, "AdTapCnt", 0L) + 1L;

        SharedPreferences.Editor edit = prefs.edit();

        long level = calcTapLevel(count);

        String.format("analyzeAdsTap cound=%d level=%d", new Object[] { Long.valueOf(count), Long.valueOf(level) });

        // Example: count 12 gives level 10, already stored at count 10, so nothing is sent; count
        // 15 gives 15 and sends "AdsTapBRI15"; count 101 gives 0 and sends nothing.
        if ((level > 0L) && (level != lastCntLevel)) {
            edit.putLong("AdTapCntLevel", level);

            MyHelpers.sendCvEvent(context, String.format(Locale.US, "AdsTapBRI%d", new Object[] { Long.valueOf(level) }));
        }

        // The count is saved on every tap, past 100 too, in the same commit as any new level.
        edit.putLong("AdTapCnt", count);
        edit.commit();
    }

    public static void trackRewardVideoTap(Context context, String videoId, String videoParam) {
        sendEventOnce(context, "AdsTapVon");

        // A null videoId also takes the else branch; there videoId is the parameter key and
        // videoParam its value.
        if ("".equals(videoId)) {
            MyHelpers.sendCvEvent(context, "AdsTapVIDcv");
        } else {
            MyHelpers.sendCvEventWithParam(context, "AdsTapVIDcv", videoId, videoParam);
        }

        sendFacebookAdClick(context, "reward_video");

        SharedPreferences prefs = context.getSharedPreferences("adprofitAnalyzeAds", 0);

        long lastCntLevel = MyHelpers.getLongPref(prefs, "AdVTapCntLevel", 0L);
        long count = MyHelpers.getLongPref(prefs, "AdVTapCnt", 0L) + 1L;

        SharedPreferences.Editor edit = prefs.edit();

        long level = calcTapLevel(count);

        String.format("analyzeAdsTap cound=%d level=%d", new Object[] { Long.valueOf(count), Long.valueOf(level) });

        if ((level > 0L) && (level != lastCntLevel)) {
            edit.putLong("AdVTapCntLevel", level);

            MyHelpers.sendCvEvent(context, String.format(Locale.US, "AdsTapVID%d", new Object[] { Long.valueOf(level) }));
        }

        edit.putLong("AdVTapCnt", count);
        edit.commit();
    }

    /**
     * Buckets: 1–10 map to themselves, 11–29 floor to a multiple of 5 (23 → 20), 30–49 to a
     * multiple of 10 (37 → 30), 50–99 to 50, exactly 100 to 100, and anything above to 0, which
     * the callers never report.
     */
    private static long calcTapLevel(long cntTap)
    {
        long result = 0L;
        if (cntTap <= 10L) {
            result = cntTap;
        } else if (cntTap < 30L) {
            result = (long)Math.floor(cntTap / 5.0D) * 5L;
        } else if (cntTap < 50L) {
            result = (long)Math.floor(cntTap / 10.0D) * 10L;
        } else if (cntTap < 100L) {
            result = 50L;
        } else if (cntTap == 100L) {
            result = 100L;
        } else {
            result = 0L;
        }
        return result;
    }

    private static void sendFacebookAdClick(Context context, String adType)
    {
        try
        {
            // Probes for the SDK class at runtime; if it is absent the method logs and returns
            // before touching AppEventsLogger.
            Class.forName("com.facebook.appevents.AppEventsLogger");
        } catch (Exception e) {
            e.printStackTrace();

            Log.i("sendEventFacebook", "Facebook Analytics SDK not found");
            return;
        }
        Bundle param = new Bundle();
        param.putString("ad_type", adType);
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent("AdClick", param);
    }
}
