package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.elvovia.ad.g;
import com.elvovia.ad.h;
import com.elvovia.ad.i;
import com.elvovia.ad.j;
import com.elvovia.ad.m;
import com.google.android.gms.ads.mediation.MediationExtrasReceiver;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jp.co.imobile.sdkads.android.c;
import jp.co.ixvomex.ad.util.MyHelpers;

/**
 * Coordinates banners and interstitials from Five, MoPub and i-mobile. It falls back to banners
 * when an interstitial fails and retries banners when a load fails or times out.
 */
public class Adprofit {
    public static final int DEFAULT_AD_TYPE;

    /**
     * Static, so it gates the timeout runnables of every instance at once.
     */
    private static boolean callbacksEnabled = false;

    private int adPriorityIndex = 0;

    private HashMap<String, String[]> adParams;
    private HashMap<String, String[]> adSettings = new HashMap<>();
    private String analyticsTag = "";

    public InterstitialAds interstitials = new InterstitialAds();

    /**
     * Two separate banner sets. destroyBanners is given bannerAds when a Five banner is placed by
     * hand.
     */
    BannerAds bannerAds = new BannerAds();
    BannerAds bannerAds2 = new BannerAds();

    private int retryCount;
    boolean active;
    private float minimumDelay = -1;
    private float fiveInterstitial68Ad = -1;
    private float fiveInterstitial101Ad = -1;
    private float fiveInterstitial112Ad = -1;
    private float lastShownTime = -1;
    private float floorRatio = -1;
    private float bannerRefreshInterval = -1;
    private String fiveSlotKey = "*";
    private String adIdA = "*";
    private String adIdH = "*";
    private String adTypeOverride = "*";
    private String adTypeSlotA = "*";
    private String ageFilter = "*";
    private String imobilePublisherId = "*";
    private String adIdJ = "*";
    private String adIdK = "*";
    private String adIdL = "*";
    private String adUnitId = "*";
    private String adIdM = "*";
    private String adIdO = "*";
    private String adIdP = "*";
    private String adSlotKeyP = "*";
    boolean bannerSpotEnabled;
    boolean adSizeFixed;
    boolean fiveInterstitial112Failed;
    private int adSlotType;

    boolean autoShowEnabled;
    boolean hasAdSlotA2;
    private boolean bannerLoaded2;
    private Bundle mediationExtras;
    private Class<? extends MediationExtrasReceiver> mediationExtrasClass;

    /**
     * Holds every target weakly, so a pending ad callback does not keep the Activity, container or
     * Adprofit alive. If any of them has been collected, the callback returns without doing
     * anything.
     */
    private static class MyFiveAdListener implements j {
        WeakReference<Activity> activityRef;
        int adHeight;
        int adSlot;
        boolean autoShow;
        int adWidth;
        WeakReference<ViewGroup> containerRef;
        WeakReference<Adprofit> adprofitRef;
        WeakReference<h> fiveAdRef;

        public MyFiveAdListener(int adSlot, Adprofit adprofit, Activity activity,
                                ViewGroup container, h fiveAd, boolean autoShow, int width, int height) {
            this.adSlot = adSlot;
            this.adprofitRef = new WeakReference<>(adprofit);
            this.activityRef = new WeakReference<>(activity);
            this.containerRef = new WeakReference<>(container);
            this.fiveAdRef = new WeakReference<>(fiveAd);
            this.autoShow = autoShow;
            this.adWidth = width;
            this.adHeight = height;
        }

        @Override
        public void onFiveAdLoad(h adView) {
            Adprofit adprofit = adprofitRef.get();
            Activity activity = activityRef.get();
            ViewGroup container = containerRef.get();
            h fiveAd = fiveAdRef.get();
            if (null == adprofit || null == activity || null == container || null == fiveAd) {
                return;
            }
            // Load paths pass true to cancelPendingTask and error paths pass false. This happens
            // before any UI work, which is posted to the UI thread.
            adprofit.cancelPendingTask(true);
            // A g instance is attached through AttachAdViewRunnable. Any other ad is placed by
            // hand: existing banners are destroyed, then the ad is added at the requested size and
            // resetState runs.
            if (fiveAd instanceof g) {
                ViewGroup customLayout = (ViewGroup) fiveAd;
                activity.runOnUiThread(new AttachAdViewRunnable(adprofit, container, customLayout));
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adprofit.destroyBanners(container, adprofit.bannerAds, null);
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        // adWidth and adHeight are in dp and are scaled to pixels. For example, at
                        // density 2.0 a 320x50 ad becomes 640x100 px. The fiveAd object must be a
                        // ViewGroup at runtime, or the cast in addView throws.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                (int) (displayMetrics.density * adWidth),
                                (int) (displayMetrics.density * adHeight));
                        // Gravity value 1 is CENTER_HORIZONTAL.
                        layoutParams.gravity = 1;
                        container.addView((ViewGroup) fiveAd, layoutParams);
                        fiveAd.a(autoShow);
                        adprofit.resetState();
                    }
                });
            }
        }

        @Override
        public void onFiveAdStart(h adView) {
        }

        @Override
        public void onFiveAdClose(h adView) {
        }

        @Override
        public void onFiveAdReplay(h adView) {
        }

        @Override
        public void onFiveAdPause(h adView) {
        }

        @Override
        public void onFiveAdResume(h adView) {
        }

        @Override
        public void onFiveAdRecover(h adView) {
        }

        @Override
        public void onFiveAdClick(h adView) {
            Activity activity = activityRef.get();
            Adprofit adprofit = adprofitRef.get();
            if (adprofit != null && activity != null) {
                AdprofitAnalyzeAds.b(activity.getApplicationContext(), adprofit.analyticsTag);
            }
        }

        @Override
        public void onFiveAdImpressionImage(h adView) {
        }

        @Override
        public void onFiveAdStall(h adView) {
        }

        @Override
        public void onFiveAdViewThrough(h adView) {
        }

        @Override
        public void onFiveAdError(h adView, j.a errorKind) {
            String str = "MyFiveAdListener onFiveAdError error=" + errorKind;
            Adprofit adprofit = adprofitRef.get();
            Activity activity = activityRef.get();
            ViewGroup container = containerRef.get();
            h fiveAd = fiveAdRef.get();
            if (null == adprofit || null == activity || null == container || null == fiveAd) {
                return;
            }
            // The error path retries showFiveCorpBanner with the same slot, container and ad
            // object.
            adprofit.cancelPendingTask(false);
            showFiveCorpBanner(adprofit, adSlot, activity, container, fiveAd);
        }
    }

    /**
     * Runs when a Five banner load times out. It retries through showFiveCorpBanner with the same
     * slot and ad object.
     */
    private static class OnTimeoutCallbackFive implements Runnable {
        WeakReference<Adprofit> adprofitRef;
        int adSlot;
        WeakReference<Activity> activityRef;
        WeakReference<ViewGroup> containerRef;
        WeakReference<h> adRef;

        public OnTimeoutCallbackFive(int adSlot, Adprofit adprofit, Activity activity, ViewGroup container, h ad) {
            this.adSlot = adSlot;
            this.adprofitRef = new WeakReference<>(adprofit);
            this.activityRef = new WeakReference<>(activity);
            this.containerRef = new WeakReference<>(container);
            this.adRef = new WeakReference<>(ad);
        }

        @Override
        public void run() {
            Adprofit adprofit = adprofitRef.get();
            Activity activity = activityRef.get();
            ViewGroup container = containerRef.get();
            h fiveAd = adRef.get();
            if (adprofit != null && activity != null && container != null && fiveAd != null) {
                // The timeout acts only if isDelayedTask accepts this exact instance and the
                // static callbacksEnabled flag is set; otherwise it is dropped without loading
                // another banner.
                if (!adprofit.isDelayedTask(this)) return;
                if (!callbacksEnabled) return;
                showFiveCorpBanner(adprofit, adSlot, activity, container, fiveAd);
            }
        }
    }

    /**
     * Interstitial listener for Five slots 68, 101 and 112. The slot decides which field in
     * interstitials this listener checks and clears.
     */
    private static class MyFiveAdInterstitialListener implements j {
        WeakReference<Activity> activityRef;
        boolean autoShow;
        int adSlot;
        WeakReference<Adprofit> adprofitRef;

        public MyFiveAdInterstitialListener(int slot, Adprofit adprofit, Activity activity, boolean autoShow) {
            this.adSlot = slot;
            this.adprofitRef = new WeakReference<>(adprofit);
            this.activityRef = new WeakReference<>(activity);
            this.autoShow = autoShow;
        }

        @Override
        public void onFiveAdLoad(h ad) {
            Adprofit adprofit = adprofitRef.get();
            if (adprofit == null) {
                return;
            }
            // Loads from an ad object that is no longer the one stored for this slot are ignored,
            // so a replaced interstitial can never be shown.
            if (adSlot == 68 && ad != adprofit.interstitials.fiveInterstitial68Ad) {
                return;
            }
            if (adSlot == 101 && ad != adprofit.interstitials.fiveInterstitial101Ad) {
                return;
            }

            if (adSlot == 112 && ad != adprofit.interstitials.fiveInterstitial112Ad) {
                return;
            }
            // A show happens only when one was requested and no interstitial is on screen. pending
            // is cleared before showing, so a second load event shows nothing.
            if (adprofit.interstitials.pending && !adprofit.interstitials.showing) {
                adprofit.interstitials.pending = false;
                long now = System.currentTimeMillis();
                if (adSlot == 68 &&
                        null != adprofit.interstitials.fiveInterstitial68Ad &&
                        adprofit.interstitials.fiveInterstitial68Ad.c() == m.LOADED) {
                    // InterstitialAds.lastShownTime is static, so a show from any instance updates
                    // the time shared by all of them. It is stamped before the show call.
                    InterstitialAds.lastShownTime = now;
                    adprofit.interstitials.fiveInterstitial68Ad.a(autoShow);
                    adprofit.interstitials.fiveInterstitial68Ad.d();
                }
                if (adSlot == 101 &&
                        null != adprofit.interstitials.fiveInterstitial101Ad &&
                        adprofit.interstitials.fiveInterstitial101Ad.c() == m.LOADED) {
                    InterstitialAds.lastShownTime = now;
                    adprofit.interstitials.fiveInterstitial101Ad.a(autoShow);
                    adprofit.interstitials.fiveInterstitial101Ad.d();
                }
                if (adSlot == 112 &&
                        null != adprofit.interstitials.fiveInterstitial112Ad &&
                        adprofit.interstitials.fiveInterstitial112Ad.c() == m.LOADED) {
                    InterstitialAds.lastShownTime = now;
                    adprofit.interstitials.fiveInterstitial112Ad.a(autoShow);
                    adprofit.interstitials.fiveInterstitial112Ad.d();
                }
            }
        }

        @Override
        public void onFiveAdStart(h ad) {
            Adprofit adprofit = adprofitRef.get();
            if (adprofit == null) {
                return;
            }
            // showing and the shared timestamp are set before runShowCallback, so the callback
            // already sees the interstitial as on screen.
            InterstitialAds.lastShownTime = System.currentTimeMillis();
            adprofit.interstitials.showing = true;
            adprofit.runShowCallback();
        }

        @Override
        public void onFiveAdClose(h ad) {
            Adprofit adprofit = adprofitRef.get();
            Activity activity = activityRef.get();
            if (adprofit == null || activity == null) {
                return;
            }
            // Order matters here. showing is cleared and the timestamp is refreshed before the
            // dismiss callback runs. A banner is requested only when the interstitials are not
            // reloadable.
            adprofit.interstitials.showing = false;
            InterstitialAds.lastShownTime = System.currentTimeMillis();
            adprofit.runDismissCallback();
            resetAds(adprofit);
            if (!adprofit.interstitials.reloadable) {
                adprofit.showBanner(activity, null);
            }
        }

        @Override
        public void onFiveAdClick(h ad) {
            Activity activity = activityRef.get();
            Adprofit adprofit = adprofitRef.get();
            if (adprofit != null && activity != null) {
                AdprofitAnalyzeAds.b(activity.getApplicationContext(), adprofit.analyticsTag);
            }
        }

        @Override
        public void onFiveAdReplay(h ad) {
        }

        @Override
        public void onFiveAdPause(h ad) {
        }

        @Override
        public void onFiveAdResume(h ad) {
        }

        @Override
        public void onFiveAdRecover(h ad) {
        }

        @Override
        public void onFiveAdImpressionImage(h ad) {
        }

        @Override
        public void onFiveAdStall(h ad) {
        }

        @Override
        public void onFiveAdViewThrough(h ad) {
        }

        @Override
        public void onFiveAdError(h ad, j.a errorKind) {
            String str = "MyFiveAdInterstitialListener onFiveAdError error=" + errorKind;
            Adprofit adprofit = adprofitRef.get();
            Activity activity = activityRef.get();
            if (adprofit == null || activity == null) {
                return;
            }
            // Each slot falls back to a banner once. The flag is set and the ad is dropped, so
            // later errors for slot 68 do nothing while bannerSpotEnabled stays true. Slots 101
            // and 112 follow the same rule with adSizeFixed and fiveInterstitial112Failed.
            if (adSlot == 68 && adprofit.bannerSpotEnabled == false) {
                adprofit.interstitials.fiveInterstitial68Ad = null;
                adprofit.bannerSpotEnabled = true;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adprofit.showBanner(activity, null);
                    }
                });
            }
            if (adSlot == 101 && adprofit.adSizeFixed == false) {
                adprofit.interstitials.fiveInterstitial101Ad = null;
                adprofit.adSizeFixed = true;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adprofit.showBanner(activity, null);
                    }
                });
            }
            if (adSlot == 112 && adprofit.fiveInterstitial112Failed == false) {
                adprofit.interstitials.fiveInterstitial112Ad = null;
                adprofit.fiveInterstitial112Failed = true;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adprofit.showBanner(activity, null);
                    }
                });
            }
        }
    }

    /**
     * Runs when a MoPub banner load times out. It retries through loadMopubBanner with the same
     * view.
     */
    private static class OnTimeoutCallbackMopub implements Runnable {
        WeakReference<Adprofit> adprofitRef;
        int adSlot;
        WeakReference<Activity> activityRef;
        WeakReference<ViewGroup> containerRef;
        WeakReference<MoPubView> mopubViewRef;

        public OnTimeoutCallbackMopub(int adSlot, Adprofit adprofit, Activity activity, ViewGroup container, MoPubView mopubView) {
            this.adSlot = adSlot;
            this.adprofitRef = new WeakReference<>(adprofit);
            this.activityRef = new WeakReference<>(activity);
            this.containerRef = new WeakReference<>(container);
            this.mopubViewRef = new WeakReference<>(mopubView);
        }

        @Override
        public void run() {
            Adprofit adprofit = adprofitRef.get();
            Activity activity = activityRef.get();
            ViewGroup container = containerRef.get();
            MoPubView mopubView = mopubViewRef.get();
            if (adprofit != null && activity != null && container != null && mopubView != null) {
                // The timeout acts only if isDelayedTask accepts this exact instance and the
                // static callbacksEnabled flag is set; otherwise it is dropped without loading
                // another banner.
                if (!adprofit.isDelayedTask(this)) return;
                if (!callbacksEnabled) return;
                loadMopubBanner(adprofit, adSlot, activity, container, mopubView);
            }
        }
    }

    /**
     * Interstitial listener for MoPub slots 67, 78 and 79, mirroring the Five interstitial
     * listener.
     */
    private static class MyMoPubAdInterstitialListener implements MoPubInterstitial.InterstitialAdListener {
        WeakReference<Activity> activityRef;
        int adSlot;
        WeakReference<Adprofit> adprofitRef;

        public MyMoPubAdInterstitialListener(int adSlot, Adprofit adprofit, Activity activity) {
            this.adSlot = adSlot;
            this.adprofitRef = new WeakReference<>(adprofit);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            Adprofit adprofit = adprofitRef.get();
            if (adprofit == null) {
                return;
            }
            if (adprofit.interstitials.pending && !adprofit.interstitials.showing) {
                adprofit.interstitials.pending = false;
                long now = System.currentTimeMillis();
                if (adSlot == 67 &&
                        null != adprofit.interstitials.mopub67Ad &&
                        adprofit.interstitials.mopub67Ad.isReady()) {
                    InterstitialAds.lastShownTime = now;
                    adprofit.interstitials.mopub67Ad.show();
                }
                if (adSlot == 78 &&
                        null != adprofit.interstitials.mopub78Ad &&
                        adprofit.interstitials.mopub78Ad.isReady()) {
                    InterstitialAds.lastShownTime = now;
                    adprofit.interstitials.mopub78Ad.show();
                }
                if (adSlot == 79 &&
                        null != adprofit.interstitials.mopub79Ad &&
                        adprofit.interstitials.mopub79Ad.isReady()) {
                    InterstitialAds.lastShownTime = now;
                    adprofit.interstitials.mopub79Ad.show();
                }
            }
        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
            String str = "MyMoPubAdInterstitialListener onInterstitialFailed error=" + errorCode;
            Adprofit adprofit = adprofitRef.get();
            Activity activity = activityRef.get();
            if (adprofit == null || activity == null) {
                return;
            }
            // Same one-time fallback as the Five interstitial listener. Slots 67, 78 and 79 are
            // guarded by active, autoShowEnabled and hasAdSlotA2, and each flag is set before the
            // banner is requested.
            if (adSlot == 67 && adprofit.active == false) {
                adprofit.interstitials.mopub67Ad = null;
                adprofit.active = true;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adprofit.showBanner(activity, null);
                    }
                });
            }
            if (adSlot == 78 && adprofit.autoShowEnabled == false) {
                adprofit.interstitials.mopub78Ad = null;
                adprofit.autoShowEnabled = true;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adprofit.showBanner(activity, null);
                    }
                });
            }
            if (adSlot == 79 && adprofit.hasAdSlotA2 == false) {
                adprofit.interstitials.mopub79Ad = null;
                adprofit.hasAdSlotA2 = true;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adprofit.showBanner(activity, null);
                    }
                });
            }
        }

        @Override
        public void onInterstitialShown(MoPubInterstitial interstitial) {
            Adprofit adprofit = adprofitRef.get();
            if (adprofit == null) {
                return;
            }
            // showing and the shared timestamp are set before runShowCallback, so the callback
            // already sees the interstitial as on screen.
            InterstitialAds.lastShownTime = System.currentTimeMillis();
            adprofit.interstitials.showing = true;
            adprofit.runShowCallback();
        }

        @Override
        public void onInterstitialClicked(MoPubInterstitial interstitial) {
            Activity activity = activityRef.get();
            Adprofit adprofit = adprofitRef.get();
            if (adprofit != null && activity != null) {
                AdprofitAnalyzeAds.b(activity.getApplicationContext(), adprofit.analyticsTag);
            }
        }

        @Override
        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
            Adprofit adprofit = adprofitRef.get();
            Activity activity = activityRef.get();
            if (adprofit == null || activity == null) {
                return;
            }
            // Order matters here. showing is cleared and the timestamp is refreshed before the
            // dismiss callback runs. A banner is requested only when the interstitials are not
            // reloadable.
            adprofit.interstitials.showing = false;
            InterstitialAds.lastShownTime = System.currentTimeMillis();
            adprofit.runDismissCallback();
            resetAds(adprofit);
            if (!adprofit.interstitials.reloadable) {
                adprofit.showBanner(activity, null);
            }
        }
    }

    /**
     * Banner listener for MoPub. A load attaches the view and a failure reloads it.
     */
    private static class MyMoPubAdListener implements MoPubView.BannerAdListener {
        WeakReference<Activity> activityRef;
        int adSlot;
        WeakReference<Adprofit> adprofitRef;
        WeakReference<ViewGroup> containerRef;
        WeakReference<MoPubView> mopubViewRef;

        public MyMoPubAdListener(int adSlot, Adprofit adprofit, Activity activity, ViewGroup container, MoPubView mopubView) {
            this.adSlot = adSlot;
            this.adprofitRef = new WeakReference<>(adprofit);
            this.activityRef = new WeakReference<>(activity);
            this.containerRef = new WeakReference<>(container);
            this.mopubViewRef = new WeakReference<>(mopubView);
        }

        @Override
        public void onBannerLoaded(MoPubView mopubView) {
            Adprofit adprofit = adprofitRef.get();
            Activity activity = activityRef.get();
            ViewGroup container = containerRef.get();
            MoPubView bannerView = mopubViewRef.get();
            if (adprofit == null || activity == null || container == null || bannerView == null) {
                return;
            }
            adprofit.cancelPendingTask(true);
            activity.runOnUiThread(new AttachAdViewRunnable(adprofit, container, bannerView));
        }

        @Override
        public void onBannerFailed(MoPubView mopubView, MoPubErrorCode errorCode) {
            String str = "MyMoPubAdListener onBannerFailed error=" + errorCode;
            Adprofit adprofit = adprofitRef.get();
            Activity activity = activityRef.get();
            ViewGroup container = containerRef.get();
            MoPubView bannerView = mopubViewRef.get();
            if (adprofit == null || activity == null || container == null || bannerView == null) {
                return;
            }
            // The failure path reloads through loadMopubBanner with the same view, the same path
            // the timeout takes.
            adprofit.cancelPendingTask(false);
            loadMopubBanner(adprofit, adSlot, activity, container, bannerView);
        }

        @Override
        public void onBannerClicked(MoPubView mopubView) {
            Activity activity = activityRef.get();
            Adprofit adprofit = adprofitRef.get();
            if (adprofit != null && activity != null) {
                AdprofitAnalyzeAds.b(activity.getApplicationContext(), adprofit.analyticsTag);
            }
        }

        /**
         * Expanding a banner is reported the same way as a click, through AdprofitAnalyzeAds.b
         * with the analytics tag.
         */
        @Override
        public void onBannerExpanded(MoPubView mopubView) {
            Activity activity = activityRef.get();
            Adprofit adprofit = adprofitRef.get();
            if (adprofit != null && activity != null) {
                AdprofitAnalyzeAds.b(activity.getApplicationContext(), adprofit.analyticsTag);
            }
        }

        @Override
        public void onBannerCollapsed(MoPubView mopubView) {
        }
    }

    /**
     * Native ad listener for i-mobile. It fills the native layout and then attaches it to the
     * container.
     */
    private static class MyImobileNativeAdListener extends jp.co.imobile.sdkads.android.i {
        WeakReference<Activity> activityRef;
        WeakReference<ViewGroup> containerRef;
        WeakReference<ViewGroup> nativeAdContainerRef;
        WeakReference<Adprofit> adprofitRef;

        public MyImobileNativeAdListener(Adprofit adprofit, Activity activity, ViewGroup container, ViewGroup nativeAdContainer) {
            this.adprofitRef = new WeakReference<>(adprofit);
            this.activityRef = new WeakReference<>(activity);
            this.containerRef = new WeakReference<>(container);
            this.nativeAdContainerRef = new WeakReference<>(nativeAdContainer);
        }

        @Override
        public void onNativeAdDataReciveCompleted(List<jp.co.imobile.sdkads.android.j> nativeAds) {
            Adprofit adprofit = adprofitRef.get();
            Activity activity = activityRef.get();
            ViewGroup container = containerRef.get();
            ViewGroup nativeAdContainer = nativeAdContainerRef.get();
            if (adprofit == null || activity == null || container == null || nativeAdContainer == null) {
                return;
            }
            // The pending task is cancelled before the list is checked. An empty list therefore
            // counts as a completed load, but nothing is attached. Only the first native ad in the
            // list is used.
            adprofit.cancelPendingTask(true);
            Iterator<jp.co.imobile.sdkads.android.j> iterator = nativeAds.iterator();
            if (iterator.hasNext()) {
                jp.co.imobile.sdkads.android.j nativeAd = iterator.next();
                nativeAd.m();

                Resources resources = activity.getResources();
                // The parent view is resolved by resource name at runtime. If the layout has no
                // "nativeAdParent" id, no view is found and this step is skipped.
                int id = resources.getIdentifier("nativeAdParent", "id", activity.getPackageName());
                ViewGroup nativeAdParent = (ViewGroup) nativeAdContainer.findViewById(id);
                if (nativeAdParent != null) {
                    nativeAdParent.setVisibility(View.VISIBLE);
                    nativeAd.n(nativeAdParent);
                }
                // Title, description and image views are looked up by tag, and each one is
                // optional. A layout missing a tag simply leaves that part empty.
                TextView titleTextView = (TextView)nativeAdContainer.findViewWithTag("adTitle");
                if (null != titleTextView) {
                    titleTextView.setText(nativeAd.m());
                }
                TextView descriptionTextView = (TextView)nativeAdContainer.findViewWithTag("adDescription");
                if (null != descriptionTextView) {
                    descriptionTextView.setText(nativeAd.k());
                }
                nativeAd.i(activity, new jp.co.imobile.sdkads.android.i() {
                    @Override
                    public void onNativeAdImageReciveCompleted(Bitmap bitmap) {
                        // The image arrives in a separate callback, so the image view is looked up
                        // only when the bitmap is delivered.
                        ImageView thumbImageView = (ImageView)nativeAdContainer.findViewWithTag("adImage");
                        if (null != thumbImageView) {
                            MyHelpers.f(thumbImageView, bitmap);
                        }
                    }
                });
                activity.runOnUiThread(new AttachAdViewRunnable(adprofit, container, nativeAdContainer));
            }
        }

        @Override
        public void onFailed(c error) {
            String str = "MyImobileNativeAdListener onFailed error=" + error;
            Adprofit adprofit = adprofitRef.get();
            Activity activity = activityRef.get();
            ViewGroup container = containerRef.get();
            ViewGroup nativeAdContainer = nativeAdContainerRef.get();
            if (adprofit == null || activity == null || container == null || nativeAdContainer == null) {
                return;
            }
            adprofit.cancelPendingTask(false);
            // Failure handling runs on the UI thread through ImobileNativeFailRunnable, after the
            // pending task is cancelled.
            activity.runOnUiThread(new ImobileNativeFailRunnable(adprofit, container, nativeAdContainer, activity));
        }

        @Override
        public void onAdCliclkCompleted() {
            Activity activity = activityRef.get();
            Adprofit adprofit = adprofitRef.get();
            if (adprofit != null && activity != null) {
                AdprofitAnalyzeAds.b(activity.getApplicationContext(), adprofit.analyticsTag);
            }
        }

        @Override
        public void onAdReadyCompleted() {
        }

        @Override
        public void onAdShowCompleted() {
        }

        @Override
        public void onAdCloseCompleted() {
        }
    }
}
