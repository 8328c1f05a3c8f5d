package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;
import jp.co.ixvomex.ad.util.MyListItem;
import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.MaioAds;
import jp.maio.sdk.android.MaioAdsInstance;
import jp.maio.sdk.android.MaioAdsListenerInterface;

import net.nend.android.NendAdInterstitial;
import net.nend.android.NendAdInterstitialVideo;
import net.nend.android.NendAdListener;
import net.nend.android.NendAdVideo;
import net.nend.android.NendAdVideoListener;
import net.nend.android.NendAdView;

/**
 * Coordinates interstitial and banner ads across several ad SDKs. Every SDK listener below holds
 * only weak references to this object and its Activity, so a pending callback never keeps either
 * alive. Each callback does nothing if either reference has been cleared.
 */
public class Adprofit {
    public static final int DEFAULT_AD_TYPE;
    private static boolean callbacksEnabled;
    /**
     * Static, so it is shared by every instance. The i-mobile banner failure path only acts while
     * this holds 12.
     */
    private static int activeSlot;
    boolean bannerReady = false;
    private boolean bannerEnabled = false;
    private boolean downloadInProgress = false;
    private boolean fiveCorpEnabled = false;
    private HashMap<String, String[]> adParams;
    private int retryCount;
    private Class<? extends MediationExtrasReceiver> mediationExtrasClass;
    private Bundle extrasBundle;
    private Bundle mediationExtras;
    private Runnable delayedTask;
    private String appId2;
    private String adFormat;
    private boolean adGenPending81;
    private String analyticsTag = "";
    public InterstitialAds interstitials = new InterstitialAds();
    BannerAds bannerAds2 = new BannerAds();
    private float lastShownTime = -1.0f;
    private float floorRatio = -1.0f;
    private float priceFloor8 = -1.0f;
    private float nendInterstitialRatio = -1.0f;
    private String adIdA = "*";
    private String adIdH = "*";
    private String adTypeOverride = "*";
    private String adTypeSlotA = "*";
    private String adIdI = "*";
    private String ageFilter = "*";
    private String adIdK = "*";
    private String adIdO = "*";
    private String fanDescriptionColor = "*";
    private String adTypeSlotS = "*";

    public interface MyInterstitialListener {
        void onAdClicked();

        void onAdClosed();

        void onAdLoaded();

        void onAdOpened();

        void onFailedToLoadAd();
    }

    /**
     * Bridges maio events to the shared interstitial state. The zone type picks which of the three
     * maio slots to show: 63 shows A, 96 shows B and 97 shows C.
     */
    private static class MyMaioInterstitialListener implements MyInterstitialListener {
        int zoneType;
        WeakReference<Adprofit> adprofitRef;
        WeakReference<Activity> activityRef;

        public MyMaioInterstitialListener(int zoneType2, Adprofit adprofit, Activity activity) {
            this.zoneType = zoneType2;
            this.adprofitRef = new WeakReference<>(adprofit);
            this.activityRef = new WeakReference<>(activity);
        }

        public void onAdClicked() {
            Activity activity = this.activityRef.get();
            Adprofit adprofit = this.adprofitRef.get();
            if (adprofit != null && activity != null) {
                AdprofitAnalyzeAds.trackAdTap(activity.getApplicationContext(), adprofit.analyticsTag);
            }
        }

        /**
         * The order matters. The showing flag and timestamp are updated before the dismiss
         * callback runs, and the ads are reset before the banner comes back. The banner only comes
         * back when no reload is pending.
         */
        public void onAdClosed() {
            Adprofit adprofit = this.adprofitRef.get();
            Activity activity = this.activityRef.get();
            if (adprofit != null && activity != null) {
                adprofit.interstitials.showing = false;
                InterstitialAds.lastShownMillis = System.currentTimeMillis();
                adprofit.runDismissCallback();
                Adprofit.resetAds(adprofit);
                if (!adprofit.interstitials.shouldReload) {
                    adprofit.showBanner(activity, null);
                }
            }
        }

        /**
         * Acts only on a load the caller asked for while nothing is on screen. Clearing requested
         * first means a second load event cannot show a second ad.
         */
        public void onAdLoaded() {
            Adprofit adprofit = this.adprofitRef.get();
            Activity activity = this.activityRef.get();
            if (adprofit != null && activity != null) {
                InterstitialAds interstitials = adprofit.interstitials;
                if (interstitials.requested && !interstitials.showing) {
                    interstitials.requested = false;
                    long currentTimeMillis = System.currentTimeMillis();
                    if (this.zoneType == 63) {
                        MyMaioInterstitial maioInterstitial = adprofit.interstitials.maioInterstitialA;
                        if (maioInterstitial != null && maioInterstitial.isReady()) {
                            // The timestamp is set before show(), so it also covers the gap before
                            // onAdOpened arrives.
                            InterstitialAds.lastShownMillis = currentTimeMillis;
                            adprofit.interstitials.maioInterstitialA.show();
                            return;
                        }
                    }
                    if (this.zoneType == 96) {
                        MyMaioInterstitial maioInterstitial2 = adprofit.interstitials.maioInterstitialB;
                        if (maioInterstitial2 != null && maioInterstitial2.isReady()) {
                            InterstitialAds.lastShownMillis = currentTimeMillis;
                            adprofit.interstitials.maioInterstitialB.show();
                            return;
                        }
                    }
                    if (this.zoneType == 97) {
                        MyMaioInterstitial maioInterstitial3 = adprofit.interstitials.maioInterstitialC;
                        if (maioInterstitial3 != null && maioInterstitial3.isReady()) {
                            InterstitialAds.lastShownMillis = currentTimeMillis;
                            adprofit.interstitials.maioInterstitialC.show();
                            return;
                        }
                    }
                    // Reached when the matching slot is missing or not ready. requested was
                    // cleared above, so this call always receives false here.
                    Adprofit.resetInterstitial(adprofit, this.zoneType, activity, adprofit.interstitials.requested);
                }
            }
        }

        public void onAdOpened() {
            Adprofit adprofit = this.adprofitRef.get();
            if (adprofit != null) {
                adprofit.interstitials.showing = true;
                InterstitialAds.lastShownMillis = System.currentTimeMillis();
                adprofit.runShowCallback();
            }
        }

        public void onFailedToLoadAd() {
            Adprofit adprofit = this.adprofitRef.get();
            Activity activity = this.activityRef.get();
            if (adprofit != null && activity != null) {
                Adprofit.resetInterstitial(adprofit, this.zoneType, activity, adprofit.interstitials.requested);
            }
        }
    }

    /**
     * The maio instance is static and is created only on the first load in the process. Later
     * loads reuse it, so their mediaId and testMode values are not applied.
     */
    private static class MyMaioInterstitial implements MaioAdsListenerInterface {
        private static MaioAdsInstance maioInstance = null;
        private WeakReference<String> zoneIdRef;
        private MyInterstitialListener listener;

        private MyMaioInterstitial() {
        }

        /**
         * Only meaningful after load() has set the zone and created the shared instance. Returns
         * false once the weakly held zone id has been collected.
         */
        public boolean isReady() {
            String str = this.zoneIdRef.get();
            if (str == null) {
                return false;
            }
            return maioInstance.canShow(str);
        }

        /**
         * On the first call this only initialises the SDK. Readiness is then reported later
         * through onChangedCanShow. On later calls the listener is answered at once, either loaded
         * or failed, from canShow.
         */
        public void load(Activity activity, MyListItem myListItem, MyInterstitialListener myInterstitialListener) {
            String value = myListItem.getValue("mediaId");
            String value2 = myListItem.getValue("zoneId");
            this.zoneIdRef = new WeakReference<>(value2);
            this.listener = myInterstitialListener;
            if (maioInstance == null) {
                Log.i("Adprofit", "maio interstitial initialize");
                maioInstance = MaioAds.initWithNonDefaultMediaId(activity, value, this);
                MaioAds.setAdTestMode(Boolean.valueOf(myListItem.getValue("testMode")));
            } else if (maioInstance.canShow(value2)) {
                myInterstitialListener.onAdLoaded();
            } else {
                myInterstitialListener.onFailedToLoadAd();
            }
        }

        public void show() {
            String str = this.zoneIdRef.get();
            if (str == null) {
                return;
            }
            if (maioInstance.canShow(str)) {
                maioInstance.show(str);
            }
        }

        public void onInitialized() {
        }

        /**
         * Only a zone becoming showable is forwarded, and only for this object's own zone. A zone
         * becoming unshowable is ignored.
         */
        public void onChangedCanShow(String str, boolean z) {
            if (str != null && z) {
                String str2 = this.zoneIdRef.get();
                if (this.listener != null && str.equals(str2)) {
                    this.listener.onAdLoaded();
                }
            }
        }

        public void onFailed(FailNotificationReason failNotificationReason, String str) {
            String str2 = "MaioAdsListener onFailed zoneId=" + str + " reason=" + failNotificationReason;
        }

        public void onOpenAd(String str) {
            MyInterstitialListener myInterstitialListener = this.listener;
            if (myInterstitialListener != null) {
                myInterstitialListener.onAdOpened();
            }
        }

        public void onClosedAd(String str) {
            MyInterstitialListener myInterstitialListener = this.listener;
            if (myInterstitialListener != null) {
                myInterstitialListener.onAdClosed();
            }
        }

        public void onStartedAd(String str) {
        }

        public void onFinishedAd(int i, boolean z, int i2, String str) {
        }

        public void onClickedAd(String str) {
            MyInterstitialListener myInterstitialListener = this.listener;
            if (myInterstitialListener != null) {
                myInterstitialListener.onAdClicked();
            }
        }
    }

    private static class MyImobileInterstitialListener extends ImobileSdkAdListener {
        WeakReference<Adprofit> adprofitRef;
        WeakReference<Activity> activityRef;

        public MyImobileInterstitialListener(Adprofit adprofit, Activity activity) {
            this.adprofitRef = new WeakReference<>(adprofit);
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * A click is handled like a close: the ad counts as dismissed, the tap is tracked, and the
         * banner may come back.
         */
        public void onAdCliclkCompleted() {
            Adprofit adprofit = this.adprofitRef.get();
            Activity activity = this.activityRef.get();
            if (adprofit != null && activity != null) {
                adprofit.interstitials.showing = false;
                InterstitialAds.lastShownMillis = System.currentTimeMillis();
                adprofit.runDismissCallback();
                AdprofitAnalyzeAds.trackAdTap(activity.getApplicationContext(), adprofit.analyticsTag);
                Adprofit.resetAds(adprofit);
                if (!adprofit.interstitials.shouldReload) {
                    adprofit.showBanner(activity, null);
                }
            }
        }

        public void onAdCloseCompleted() {
            Adprofit adprofit = this.adprofitRef.get();
            Activity activity = this.activityRef.get();
            if (adprofit != null && activity != null) {
                adprofit.interstitials.showing = false;
                InterstitialAds.lastShownMillis = System.currentTimeMillis();
                adprofit.runDismissCallback();
                Adprofit.resetAds(adprofit);
                if (!adprofit.interstitials.shouldReload) {
                    adprofit.showBanner(activity, null);
                }
            }
        }

        public void onAdReadyCompleted() {
            Log.i("Adprofit", "ImobileSdkAdListener onAdReadyCompleted");
            if (this.adprofitRef.get() != null) {
                int unused = Adprofit.DEFAULT_AD_TYPE;
            }
        }

        public void onAdShowCompleted() {
            Adprofit adprofit = this.adprofitRef.get();
            Activity activity = this.activityRef.get();
            if (adprofit != null && activity != null) {
                adprofit.interstitials.showing = true;
                InterstitialAds.lastShownMillis = System.currentTimeMillis();
                adprofit.runShowCallback();
            }
        }

        /**
         * Only AD_NOT_READY triggers the dismissal path. All other reasons are just logged.
         */
        public void onFailed(jp.co.imobile.sdkads.android.FailNotificationReason reason) {
            Log.i("Adprofit", "ImobileSdkAdListener onFailed error=" + reason);
            if (reason.equals(jp.co.imobile.sdkads.android.FailNotificationReason.AD_NOT_READY)) {
                Adprofit adprofit = this.adprofitRef.get();
                Activity activity = this.activityRef.get();
                if (adprofit != null && activity != null) {
                    Adprofit.onInterstitialDismissed2(adprofit, activity, adprofit.interstitials.requested);
                }
            }
        }
    }

    private static class MyImobileListener extends ImobileSdkAdListener {
        WeakReference<Adprofit> adprofitRef;
        WeakReference<Activity> activityRef;
        WeakReference<ViewGroup> groupRef;
        WeakReference<MyImobileView> viewRef;

        public MyImobileListener(Adprofit adprofit, Activity activity, ViewGroup viewGroup, MyImobileView myImobileView) {
            this.adprofitRef = new WeakReference<>(adprofit);
            this.activityRef = new WeakReference<>(activity);
            this.groupRef = new WeakReference<>(viewGroup);
            this.viewRef = new WeakReference<>(myImobileView);
        }

        public void onAdCliclkCompleted() {
            Activity activity = this.activityRef.get();
            Adprofit adprofit = this.adprofitRef.get();
            if (adprofit != null && activity != null) {
                AdprofitAnalyzeAds.trackAdTap(activity.getApplicationContext(), adprofit.analyticsTag);
            }
        }

        public void onAdShowCompleted() {
            Adprofit adprofit = this.adprofitRef.get();
            Activity activity = this.activityRef.get();
            ViewGroup viewGroup = this.groupRef.get();
            MyImobileView myImobileView = this.viewRef.get();
            if (adprofit != null && activity != null && viewGroup != null && myImobileView != null) {
                // Success passes true and failure passes false. The view work is then posted to
                // the UI thread.
                adprofit.cancelPendingTask(true);
                activity.runOnUiThread(new ShowBannerViewRunnable(adprofit, viewGroup, myImobileView));
            }
        }

        public void onAdReadyCompleted() {
        }

        public void onAdCloseCompleted() {
        }

        /**
         * Ignored unless the shared slot is 12, so a failure for a slot that is no longer active
         * does not remove or replace anything.
         */
        public void onFailed(jp.co.imobile.sdkads.android.FailNotificationReason reason) {
            String str = "createImobile onFailed error=" + reason;
            Adprofit adprofit = this.adprofitRef.get();
            Activity activity = this.activityRef.get();
            ViewGroup viewGroup = this.groupRef.get();
            MyImobileView myImobileView = this.viewRef.get();
            if (adprofit != null && activity != null && viewGroup != null && myImobileView != null) {
                if (Adprofit.activeSlot != 12) {
                    return;
                }
                adprofit.cancelPendingTask(false);
                activity.runOnUiThread(new ImobileBannerFailedRunnable(adprofit, viewGroup, myImobileView, activity));
            }
        }
    }

    /**
     * Timeout for an i-mobile banner request. It runs the failure path only while it is still the
     * task isDelayedTask recognises and callbacks are enabled. A timeout that has been cancelled
     * or replaced does nothing.
     */
    private static class OnTimeoutCallbackImobile implements Runnable {
        WeakReference<Adprofit> adprofitRef;
        WeakReference<Activity> activityRef;
        WeakReference<ViewGroup> groupRef;
        WeakReference<MyImobileView> viewRef;

        public OnTimeoutCallbackImobile(Adprofit adprofit, Activity activity, ViewGroup viewGroup, MyImobileView myImobileView) {
            this.adprofitRef = new WeakReference<>(adprofit);
            this.activityRef = new WeakReference<>(activity);
            this.groupRef = new WeakReference<>(viewGroup);
            this.viewRef = new WeakReference<>(myImobileView);
        }

        public void run() {
            Adprofit adprofit = this.adprofitRef.get();
            Activity activity = this.activityRef.get();
            ViewGroup viewGroup = this.groupRef.get();
            MyImobileView myImobileView = this.viewRef.get();
            if (adprofit != null && activity != null && viewGroup != null && myImobileView != null && adprofit.isDelayedTask(this) && Adprofit.callbacksEnabled) {
                activity.runOnUiThread(new ImobileBannerFailedRunnable(adprofit, viewGroup, myImobileView, activity));
            }
        }
    }

    /**
     * Container view for an i-mobile banner. spotId chooses the ad that show() places into this
     * view.
     */
    public static class MyImobileView extends FrameLayout {
        String spotId;

        public MyImobileView(Context context, String str) {
            super(context);
            this.spotId = str;
        }

        public void show(Activity activity) {
            ImobileSdkAd.showAd(activity, this.spotId, this);
        }
    }

    private static class MyNendVideoInterstitialListener implements NendAdVideoListener {
        int zoneType;
        WeakReference<Adprofit> adprofitRef;
        WeakReference<Activity> activityRef;

        public MyNendVideoInterstitialListener(int zoneType2, Adprofit adprofit, Activity activity) {
            this.zoneType = zoneType2;
            this.adprofitRef = new WeakReference<>(adprofit);
            this.activityRef = new WeakReference<>(activity);
        }

        public void onInformationClicked(NendAdVideo nendAdVideo) {
        }

        public void onStarted(NendAdVideo nendAdVideo) {
        }

        public void onStopped(NendAdVideo nendAdVideo) {
        }

        public void onAdClicked(NendAdVideo nendAdVideo) {
            Activity activity = this.activityRef.get();
            Adprofit adprofit = this.adprofitRef.get();
            if (adprofit != null && activity != null) {
                AdprofitAnalyzeAds.trackAdTap(activity.getApplicationContext(), adprofit.analyticsTag);
            }
        }

        public void onClosed(NendAdVideo nendAdVideo) {
            Adprofit adprofit = this.adprofitRef.get();
            Activity activity = this.activityRef.get();
            if (adprofit != null && activity != null) {
                adprofit.interstitials.showing = false;
                InterstitialAds.lastShownMillis = System.currentTimeMillis();
                adprofit.runDismissCallback();
                Adprofit.resetAds(adprofit);
                if (!adprofit.interstitials.shouldReload) {
                    adprofit.showBanner(activity, null);
                }
            }
        }

        public void onCompleted(NendAdVideo nendAdVideo) {
        }

        /**
         * Each zone (93, 94, 95) has its own one-shot flag. The first failure for a zone drops its
         * video and falls back to the banner on the UI thread. Once the flag is set, later
         * failures for that zone do nothing here.
         */
        public void onFailedToLoad(NendAdVideo nendAdVideo, int i) {
            Adprofit adprofit = this.adprofitRef.get();
            Activity activity = this.activityRef.get();
            if (adprofit != null && activity != null) {
                if (this.zoneType == 93 && !adprofit.bannerEnabled) {
                    adprofit.interstitials.nendVideoA = null;
                    adprofit.bannerEnabled = true;
                    final Adprofit adprofit2 = adprofit;
                    final Activity activity2 = activity;
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Adprofit adprofit = adprofit2;
                            Activity activity = activity2;
                            int unused = Adprofit.DEFAULT_AD_TYPE;
                            adprofit.showBanner(activity, null);
                        }
                    });
                }
                if (this.zoneType == 94 && !adprofit.downloadInProgress) {
                    adprofit.interstitials.nendVideoB = null;
                    adprofit.downloadInProgress = true;
                    final Adprofit adprofit3 = adprofit;
                    final Activity activity3 = activity;
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Adprofit adprofit = adprofit3;
                            Activity activity = activity3;
                            int unused = Adprofit.DEFAULT_AD_TYPE;
                            adprofit.showBanner(activity, null);
                        }
                    });
                }
                if (this.zoneType == 95 && !adprofit.fiveCorpEnabled) {
                    adprofit.interstitials.nendVideoC = null;
                    adprofit.fiveCorpEnabled = true;
                    final Adprofit adprofit4 = adprofit;
                    final Activity activity4 = activity;
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Adprofit adprofit = adprofit4;
                            Activity activity = activity4;
                            int unused = Adprofit.DEFAULT_AD_TYPE;
                            adprofit.showBanner(activity, null);
                        }
                    });
                }
            }
        }

        public void onFailedToPlay(NendAdVideo nendAdVideo) {
        }

        /**
         * Unlike the maio path, there is no fallback when the video is not loaded. requested is
         * still cleared, so the request is consumed either way.
         */
        public void onLoaded(NendAdVideo nendAdVideo) {
            Adprofit adprofit = this.adprofitRef.get();
            Activity activity = this.activityRef.get();
            if (adprofit != null && activity != null) {
                InterstitialAds interstitials = adprofit.interstitials;
                if (interstitials.requested && !interstitials.showing) {
                    interstitials.requested = false;
                    long currentTimeMillis = System.currentTimeMillis();
                    if (this.zoneType == 93) {
                        NendAdInterstitialVideo nendAdInterstitialVideo = adprofit.interstitials.nendVideoA;
                        if (nendAdInterstitialVideo != null && nendAdInterstitialVideo.isLoaded()) {
                            InterstitialAds.lastShownMillis = currentTimeMillis;
                            adprofit.interstitials.nendVideoA.showAd(activity);
                        }
                    }
                    if (this.zoneType == 94) {
                        NendAdInterstitialVideo nendAdInterstitialVideo2 = adprofit.interstitials.nendVideoB;
                        if (nendAdInterstitialVideo2 != null && nendAdInterstitialVideo2.isLoaded()) {
                            InterstitialAds.lastShownMillis = currentTimeMillis;
                            adprofit.interstitials.nendVideoB.showAd(activity);
                        }
                    }
                    if (this.zoneType == 95) {
                        NendAdInterstitialVideo nendAdInterstitialVideo3 = adprofit.interstitials.nendVideoC;
                        if (nendAdInterstitialVideo3 != null && nendAdInterstitialVideo3.isLoaded()) {
                            InterstitialAds.lastShownMillis = currentTimeMillis;
                            adprofit.interstitials.nendVideoC.showAd(activity);
                        }
                    }
                }
            }
        }

        public void onShown(NendAdVideo nendAdVideo) {
            Adprofit adprofit = this.adprofitRef.get();
            if (adprofit != null) {
                adprofit.interstitials.showing = true;
                InterstitialAds.lastShownMillis = System.currentTimeMillis();
                adprofit.runShowCallback();
            }
        }
    }

    /**
     * Wraps the nend interstitial, which uses a static listener. A newer load() replaces the
     * listener of any earlier instance.
     */
    protected static class MyNendInterstitial {
        public boolean loaded;
        WeakReference<Adprofit> adprofitRef;
        WeakReference<Activity> activityRef;
        private boolean shouldRetry;

        private MyNendInterstitial(Adprofit adprofit, Activity activity) {
            this.adprofitRef = new WeakReference<>(adprofit);
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * spotId must parse as an int, otherwise Integer.valueOf throws NumberFormatException
         * before anything is loaded.
         */
        public void load(MyListItem myListItem) {
            String value = myListItem.getValue("apiKey");
            int intValue = Integer.valueOf(myListItem.getValue("spotId"));
            this.loaded = false;
            // Setting the listener is static. Only the most recent load's callbacks reach this
            // instance.
            NendAdInterstitial.setListener(new NendAdInterstitial.OnCompletionListener() {
                public void onCompletion(NendAdInterstitial.NendAdInterstitialStatusCode nendAdInterstitialStatusCode) {
                    String str = "NendAdInterstitial OnCompleationListener onCompleation statusCode=" + nendAdInterstitialStatusCode;
                    // ordinal 0 is a successful load; 1 to 3 fall back to the next ad
                    int ordinal = nendAdInterstitialStatusCode.ordinal();
                    if (ordinal != 0) {
                        if (ordinal == 1 || ordinal == 2 || ordinal == 3) {
                            Adprofit adprofit = MyNendInterstitial.this.adprofitRef.get();
                            Activity activity = MyNendInterstitial.this.activityRef.get();
                            if (adprofit != null && activity != null) {
                                // bannerReady makes the fallback one-shot. While it is set,
                                // further failures are ignored, so the banner is not shown twice.
                                if (adprofit.bannerReady) {
                                    return;
                                }
                                adprofit.bannerReady = true;
                                adprofit.interstitials.nendInterstitial = null;
                                adprofit.saveInterstitialState(true);
                                adprofit.showBanner(activity, null);
                            }
                        }
                    } else if (!MyNendInterstitial.this.loaded) {
                        MyNendInterstitial.this.loaded = true;
                        if (MyNendInterstitial.this.shouldRetry) {
                            InterstitialAds.lastShownMillis = System.currentTimeMillis();
                            // The show is delayed by 1000 ms on a Handler bound to the looper of
                            // the thread delivering this callback. The timestamp is set now, so
                            // the delay counts as showing time.
                            new Handler().postDelayed(new NendInterstitialDelayedRunnable(MyNendInterstitial.this), 1000L);
                        }
                    }
                }
            });
            // The listener is installed even when the Activity is gone. In that case no load is
            // started.
            Activity activity = this.activityRef.get();
            if (activity != null) {
                NendAdInterstitial.loadAd(activity.getApplicationContext(), value, intValue);
            }
        }
    }

    private static class MyNendListener implements NendAdListener {
        WeakReference<Adprofit> adprofitRef;
        WeakReference<Activity> activityRef;
        WeakReference<ViewGroup> groupRef;
        WeakReference<NendAdView> viewRef;

        public MyNendListener(Adprofit adprofit, Activity activity, ViewGroup viewGroup, NendAdView nendAdView) {
            this.adprofitRef = new WeakReference<>(adprofit);
            this.activityRef = new WeakReference<>(activity);
            this.groupRef = new WeakReference<>(viewGroup);
            this.viewRef = new WeakReference<>(nendAdView);
        }

        public void onClick(NendAdView nendAdView) {
            Activity activity = this.activityRef.get();
            Adprofit adprofit = this.adprofitRef.get();
            if (adprofit != null && activity != null) {
                AdprofitAnalyzeAds.trackAdTap(activity.getApplicationContext(), adprofit.analyticsTag);
            }
        }

        public void onDismissScreen(NendAdView nendAdView) {
        }

        /**
         * Failure cancels the pending task with false and removes or replaces the banner on the UI
         * thread.
         */
        public void onFailedToReceiveAd(NendAdView nendAdView) {
            Adprofit adprofit = this.adprofitRef.get();
            Activity activity = this.activityRef.get();
            ViewGroup viewGroup = this.groupRef.get();
            NendAdView nendAdView2 = this.viewRef.get();
            if (adprofit != null && activity != null && viewGroup != null && nendAdView2 != null) {
                adprofit.cancelPendingTask(false);
                activity.runOnUiThread(new NendBannerFailedRunnable(adprofit, viewGroup, nendAdView2, activity));
            }
        }

        /**
         * Success cancels the pending task with true and attaches the view on the UI thread.
         */
        public void onReceiveAd(NendAdView nendAdView) {
            Adprofit adprofit = this.adprofitRef.get();
            Activity activity = this.activityRef.get();
            ViewGroup viewGroup = this.groupRef.get();
            NendAdView nendAdView2 = this.viewRef.get();
            if (adprofit != null && activity != null && viewGroup != null && nendAdView2 != null) {
                adprofit.cancelPendingTask(true);
                activity.runOnUiThread(new ShowBannerViewRunnable(adprofit, viewGroup, nendAdView2));
            }
        }
    }
}
