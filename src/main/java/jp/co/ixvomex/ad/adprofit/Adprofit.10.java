package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdResponse;
import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;
import com.socdm.d.adgeneration.interstitial.ADGInterstitialListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import jp.co.ixvomex.ad.util.MyHelpers;

// Nested web client, listener and timeout classes that pass ad load, failure, click and close
// events back to the owning Adprofit.
public class Adprofit {
    public static final int DEFAULT_AD_TYPE;

    /**
     * Static, so it gates the timeout callbacks of all instances at once.
     */
    private static boolean callbacksEnabled;
    private boolean dfpEnabled;
    private boolean amoadEnabled;
    private boolean failedCode22;
    private boolean failedCode29;
    private boolean failedCode46;
    private boolean failedCode47;
    private boolean bannerLoaded;
    private boolean failedCode49;
    private boolean adFailed;
    private boolean failedCode51;
    private boolean failedCode52;
    private boolean failedCode53;
    private boolean failedCode54;
    private boolean failedCode55;
    private HashMap<String, String[]> adParams;
    boolean adParamsReady;
    boolean fbFailed74;
    boolean fbFailed75;
    private boolean interstitialFailed;
    private boolean apsFailed87;
    private boolean apsFailed89;
    private int adPriorityIndex = 0;
    private String analyticsTag = "";
    /**
     * Each instance has its own interstitials, but InterstitialAds.lastShownMillis is static.
     * Every show, display and close in any instance moves that one timestamp.
     */
    public Adprofit.InterstitialAds interstitials = new Adprofit.InterstitialAds(null);
    private float priority16 = -1.0F;
    private float priceFloor0 = -1.0F;
    private float fiveInterstitialRatio = -1.0F;
    private float fiveBannerRatio = -1.0F;
    private float priority21 = -1.0F;
    private float lastShownTime = -1.0F;
    private float floorRatio = -1.0F;
    private String paramK = "*";
    private String adIdA = "*";
    private String adIdC = "*";
    private String adIdD = "*";
    private String adIdE = "*";
    private String adIdF = "*";
    private String adIdH = "*";
    private String adIdG = "*";
    private String pubId = "*";
    private String appId = "*";

    /**
     * WebViewClient for a banner shown in a WebView. It keeps only weak references so a late page
     * event does not keep the activity, views or Adprofit alive. If any of them is gone, the event
     * is dropped.
     */
    static class AdprofitNormalWebViewClient extends WebViewClient {
        private WeakReference<Activity> activityRef;
        private WeakReference<ViewGroup> groupRef;
        private WeakReference<View> viewRef;
        private WeakReference<Adprofit> adprofitRef;
        /**
         * Tells onReceivedError which flag to set. -1 and 999 are handled apart from every other
         * code.
         */
        private int adCode;
        public AdprofitInterstitial.LoadedCallback loadedCallback;
        boolean pageLoaded;

        public AdprofitNormalWebViewClient(Adprofit adprofit, View view, Activity activity, ViewGroup group, int adCode) {
            this.viewRef = new WeakReference<View>(view);
            this.adprofitRef = new WeakReference<Adprofit>(adprofit);
            this.activityRef = new WeakReference<Activity>(activity);
            this.groupRef = new WeakReference<ViewGroup>(group);
            this.adCode = adCode;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            this.pageLoaded = true;
            // With a loaded callback, the finished page is reported to it with 23. Without one, a
            // finished page resets Adprofit's state.
            if (this.loadedCallback != null) {
                this.loadedCallback.onAdViewLoaded(view, 23);
            } else {
                Adprofit adprofit = this.adprofitRef.get();
                if (adprofit != null) {
                    adprofit.resetState();
                }
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            String.format("%d %s %s", errorCode, description, failingUrl);
            // In callback mode an error reports onLoaded only for codes other than -1 and 999.
            // Those two get no report at all.
            if (this.loadedCallback != null) {
                if (this.adCode != -1 && this.adCode != 999) {
                    this.loadedCallback.onLoaded();
                }

            } else {
                final Activity activity = (Activity)this.activityRef.get();
                if (activity != null) {
                    // Removing views must run on the UI thread. The references are read again
                    // inside because the activity, group or view may be collected before the
                    // Runnable runs.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Activity activity1 = (Activity)AdprofitNormalWebViewClient.this.activityRef.get();
                            Adprofit adprofit = (Adprofit)AdprofitNormalWebViewClient.this.adprofitRef.get();
                            View view = (View)AdprofitNormalWebViewClient.this.viewRef.get();
                            ViewGroup group = (ViewGroup)AdprofitNormalWebViewClient.this.groupRef.get();
                            if (activity1 != null && adprofit != null && view != null && group != null) {
                                // The failed WebView is detached and recycled before showBanner
                                // runs again, so the group no longer holds it.
                                group.removeView(view);
                                MyHelpers.recycleView(view);
                                // Each listed code sets its own flag before showBanner is called
                                // again. -1 and 999 only reset state and return without calling
                                // showBanner.
                                switch(Adprofit.AdprofitNormalWebViewClient.this.adCode) {
                                case -1:
                                case 999:
                                    adprofit.resetState();
                                    return;
                                case 22:
                                    adprofit.failedCode22 = true;
                                    break;
                                case 23:
                                    adprofit.dfpEnabled = true;
                                    break;
                                case 25:
                                    adprofit.amoadEnabled = true;
                                    break;
                                case 29:
                                    adprofit.failedCode29 = true;
                                    break;
                                case 46:
                                    adprofit.failedCode46 = true;
                                    break;
                                case 47:
                                    adprofit.failedCode47 = true;
                                    break;
                                case 48:
                                    adprofit.bannerLoaded = true;
                                    break;
                                case 49:
                                    adprofit.failedCode49 = true;
                                    break;
                                case 50:
                                    adprofit.adFailed = true;
                                    break;
                                case 51:
                                    adprofit.failedCode51 = true;
                                    break;
                                case 52:
                                    adprofit.failedCode52 = true;
                                    break;
                                case 53:
                                    adprofit.failedCode53 = true;
                                    break;
                                case 54:
                                    adprofit.failedCode54 = true;
                                    break;
                                case 55:
                                    adprofit.failedCode55 = true;
                                }

                                // A code missing from the switch sets no flag but still reaches
                                // showBanner.
                                adprofit.showBanner(activity1, group);
                            }

                        }
                    });
                }

            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link tap opens outside the app through ACTION_VIEW and is counted as an ad
            // tap. Returning true keeps the WebView from navigating itself, even when the activity
            // is gone and the tap is dropped.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            Activity activity = (Activity)this.activityRef.get();
            Adprofit adprofit = (Adprofit)this.adprofitRef.get();
            if (activity != null && adprofit != null) {
                activity.startActivity(intent);
                AdprofitAnalyzeAds.trackAdTap(activity.getApplicationContext(), adprofit.analyticsTag);
            }

            return true;
        }
    }

    /**
     * Listener for the ADG interstitials of types 87 and 89. It is reached through
     * MyDTBInterstitialAdCallback via loadAdgeInterstitial.
     */
    private static class MyAPSInterstitialListener extends ADGInterstitialListener {
        int adType;
        WeakReference<Activity> activityRef;
        WeakReference<Adprofit> adprofitRef;

        public MyAPSInterstitialListener(int adType, Adprofit adprofit, Activity activity) {
            this.adType = adType;
            this.adprofitRef = new WeakReference<Adprofit>(adprofit);
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void onFailedToReceiveAd(ADGConsts.ADGErrorCode error) {
            final Adprofit adprofit = this.adprofitRef.get();
            final Activity activity = this.activityRef.get();
            if (adprofit != null && activity != null) {
                // The per-type flag lets only the first failure fall back to showBanner. Later
                // failures of the same type do nothing while the flag stays set. The interstitial
                // is dropped so it cannot be shown afterwards.
                if (this.adType == 89 && !adprofit.apsFailed89) {
                    adprofit.interstitials.adgInterstitial89 = null;
                    adprofit.apsFailed89 = true;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adprofit.showBanner(activity, (ViewGroup)null);
                        }
                    });
                } else if (this.adType == 87 && !adprofit.apsFailed87) {
                    adprofit.interstitials.adgInterstitial87 = null;
                    adprofit.apsFailed87 = true;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adprofit.showBanner(activity, (ViewGroup)null);
                        }
                    });
                }

            }
        }

        @Override
        public void onReceiveAd() {
            Adprofit adprofit = (Adprofit)this.adprofitRef.get();
            if (adprofit != null) {
                // Shows only if a show was asked for while loading and nothing is on screen. The
                // request is cleared first, so a later load does not show a second one.
                if (adprofit.interstitials.showRequested && !adprofit.interstitials.showing) {
                    adprofit.interstitials.showRequested = false;
                    long currentTimeMill = System.currentTimeMillis();
                    if (this.adType == 89 && adprofit.interstitials.adgInterstitial89 != null) {
                        // The time is stamped before show() and again after it succeeds. If show()
                        // returns false, the first stamp stays, showing stays false and the
                        // request is already spent.
                        InterstitialAds.lastShownMillis = currentTimeMill;
                        if (adprofit.interstitials.adgInterstitial89.show()) {
                            InterstitialAds.lastShownMillis = System.currentTimeMillis();
                            adprofit.interstitials.showing = true;
                            adprofit.runShowCallback();
                        }
                    } else if (this.adType == 87 && adprofit.interstitials.adgInterstitial87 != null) {
                        InterstitialAds.lastShownMillis = currentTimeMill;
                        if (adprofit.interstitials.adgInterstitial87.show()) {
                            InterstitialAds.lastShownMillis = System.currentTimeMillis();
                            adprofit.interstitials.showing = true;
                            adprofit.runShowCallback();
                        }
                    }

                }
            }
        }

        @Override
        public void onClickAd() {
            Activity activity = (Activity)this.activityRef.get();
            Adprofit adprofit = (Adprofit)this.adprofitRef.get();
            if (adprofit != null && activity != null) {
                AdprofitAnalyzeAds.trackAdTap(activity.getApplicationContext(), adprofit.analyticsTag);
            }
        }

        @Override
        public void onCloseInterstitial() {
            final Adprofit adprofit = (Adprofit)this.adprofitRef.get();
            final Activity activity = (Activity)this.activityRef.get();
            if (adprofit != null && activity != null) {
                // Order: clear showing, stamp the time, run the dismiss callback, reset ads, and
                // only then load again. A reload therefore starts after resetAds.
                adprofit.interstitials.showing = false;
                InterstitialAds.lastShownMillis = System.currentTimeMillis();
                adprofit.runDismissCallback();
                Adprofit.resetAds(adprofit);
                // When reloadSuppressed is set, closing leaves showBanner uncalled.
                if (!adprofit.interstitials.reloadSuppressed) {
                    adprofit.showBanner(activity, (ViewGroup)null);
                }

            }
        }
    }

    /**
     * The bid step before an ADG interstitial load. Both outcomes go on to loadAdgeInterstitial.
     * Failure passes a null response, so the load still happens, just without a bid.
     */
    private static class MyDTBInterstitialAdCallback implements DTBAdCallback {
        int adType;
        WeakReference<Activity> activityRef;
        WeakReference<Adprofit> adprofitRef;

        public MyDTBInterstitialAdCallback(int adType, Adprofit adprofit, Activity activity) {
            this.adType = adType;
            this.adprofitRef = new WeakReference<Adprofit>(adprofit);
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void onFailure(AdError adError) {
            String errorMessage = adError.getMessage();
            Adprofit adprofit = (Adprofit)this.adprofitRef.get();
            Activity activity = (Activity)this.activityRef.get();
            if (adprofit != null && activity != null) {
                Adprofit.loadAdgeInterstitial(adprofit, this.adType, activity, (DTBAdResponse)null);
            }

        }

        @Override
        public void onSuccess(DTBAdResponse dtbAdResponse) {
            Adprofit adprofit = (Adprofit)this.adprofitRef.get();
            Activity activity = (Activity)this.activityRef.get();
            if (adprofit != null && activity != null) {
                Adprofit.loadAdgeInterstitial(adprofit, this.adType, activity, dtbAdResponse);
            }

        }
    }

    /**
     * Banner listener for an ADG view. It races OnTimeoutCallbackAPS, and both paths call
     * cancelPendingTask or isDelayedTask on Adprofit.
     */
    private static class MyAPSListener extends ADGListener {
        int adType;
        WeakReference<Activity> activityRef;
        WeakReference<ViewGroup> groupRef;
        WeakReference<Adprofit> adprofitRef;
        WeakReference<ADG> adgRef;

        public MyAPSListener(int adType, Adprofit adprofit, Activity activity, ViewGroup group, ADG adg) {
            this.adType = adType;
            this.adprofitRef = new WeakReference<Adprofit>(adprofit);
            this.activityRef = new WeakReference<Activity>(activity);
            this.groupRef = new WeakReference<ViewGroup>(group);
            this.adgRef = new WeakReference<ADG>(adg);
        }

        @Override
        public void onFailedToReceiveAd(ADGConsts.ADGErrorCode error) {
            String.format("MyAPSListener onFailedToReceiveAd error=%s", error);
            Adprofit adprofit = (Adprofit)this.adprofitRef.get();
            Activity activity = (Activity)this.activityRef.get();
            ViewGroup group = (ViewGroup)this.groupRef.get();
            ADG adg = (ADG)this.adgRef.get();
            if (adprofit != null && activity != null && group != null && adg != null) {
                // Failure cancels the pending timeout with false, success with true, before
                // anything else is done.
                adprofit.cancelPendingTask(false);
                adprofit.removeAdgeBanner(this.adType, activity, group, adg);
            }

        }

        @Override
        public void onReceiveAd() {
            Adprofit adprofit = (Adprofit)this.adprofitRef.get();
            Activity activity = (Activity)this.activityRef.get();
            ViewGroup group = (ViewGroup)this.groupRef.get();
            ADG adg = (ADG)this.adgRef.get();
            if (adprofit != null && activity != null && group != null && adg != null) {
                adprofit.cancelPendingTask(true);
                // The view swap runs on the UI thread. The Runnable holds group and adg strongly
                // until it runs. Clearing the group first leaves the new banner as its only child.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        group.removeAllViews();
                        group.addView(adg);
                    }
                });
            }

        }

        @Override
        public void onClickAd() {
            Activity activity = (Activity)this.activityRef.get();
            Adprofit adprofit = (Adprofit)this.adprofitRef.get();
            if (adprofit != null && activity != null) {
                AdprofitAnalyzeAds.trackAdTap(activity.getApplicationContext(), adprofit.analyticsTag);
            }
        }
    }

    /**
     * Timeout for an ADG banner load. When it fires while still current, the banner is handled as
     * if it had failed.
     */
    private static class OnTimeoutCallbackAPS implements Runnable {
        int adId;
        WeakReference<Activity> activityRef;
        WeakReference<ViewGroup> groupRef;
        WeakReference<Adprofit> adprofitRef;
        WeakReference<ADG> adgRef;

        public OnTimeoutCallbackAPS(int adId, Adprofit adprofit, Activity activity, ViewGroup group, ADG adg) {
            this.adId = adId;
            this.adprofitRef = new WeakReference<Adprofit>(adprofit);
            this.activityRef = new WeakReference<Activity>(activity);
            this.groupRef = new WeakReference<ViewGroup>(group);
            this.adgRef = new WeakReference<ADG>(adg);
        }

        @Override
        public void run() {
            Adprofit adprofit = (Adprofit)this.adprofitRef.get();
            Activity activity = (Activity)this.activityRef.get();
            ViewGroup group = (ViewGroup)this.groupRef.get();
            ADG adg = (ADG)this.adgRef.get();
            if (adprofit != null && activity != null && group != null && adg != null) {
                // Only the task that Adprofit still holds as pending may act. A timeout whose load
                // has already ended, or that a newer task replaced, returns here.
                if (!adprofit.isDelayedTask(this)) {
                    return;
                }

                // callbacksEnabled is static, so one switch gates the timeouts of every instance.
                if (Adprofit.callbacksEnabled) {
                    adprofit.removeAdgeBanner(this.adId, activity, group, adg);
                }

            }
        }
    }

    /**
     * Bid callback for a banner. It carries the slot width and height to loadAdgBanner, and both
     * outcomes reach that call; failure passes a null response.
     */
    private static class MyDTBAdCallback implements DTBAdCallback {
        int adType;
        int slotWidth;
        int slotHeight;
        WeakReference<Activity> activityRef;
        WeakReference<ViewGroup> groupRef;
        WeakReference<Adprofit> adprofitRef;

        public MyDTBAdCallback(int adType, Adprofit adprofit, Activity activity, ViewGroup group, int adWidth, int adHeight) {
            this.adType = adType;
            this.adprofitRef = new WeakReference<Adprofit>(adprofit);
            this.activityRef = new WeakReference<Activity>(activity);
            this.groupRef = new WeakReference<ViewGroup>(group);
            this.slotWidth = adWidth;
            this.slotHeight = adHeight;
        }

        @Override
        public void onFailure(AdError adError) {
            String errorMessage = adError.getMessage();
            Adprofit adprofit = (Adprofit)this.adprofitRef.get();
            Activity activity = (Activity)this.activityRef.get();
            ViewGroup group = (ViewGroup)this.groupRef.get();
            if (adprofit != null && activity != null && group != null) {
                Adprofit.loadAdgBanner(adprofit, this.adType, activity, group, this.slotWidth, this.slotHeight, (DTBAdResponse)null);
            }

        }

        @Override
        public void onSuccess(DTBAdResponse dtbAdResponse) {
            int adCount = dtbAdResponse.getAdCount();
            Adprofit adprofit = (Adprofit)this.adprofitRef.get();
            Activity activity = (Activity)this.activityRef.get();
            ViewGroup group = (ViewGroup)this.groupRef.get();
            if (adprofit != null && activity != null && group != null) {
                Adprofit.loadAdgBanner(adprofit, this.adType, activity, group, this.slotWidth, this.slotHeight, dtbAdResponse);
            }

        }
    }

    /**
     * Listener for the AdView-family interstitials of types 73, 74 and 75. Showing is recorded in
     * onInterstitialDisplayed, not when show() is called.
     */
    private static class MyFbAdInterstitialListener implements InterstitialAdListener {
        int adType;
        WeakReference<Activity> activityRef;
        WeakReference<Adprofit> adprofitRef;

        public MyFbAdInterstitialListener(int adType, Adprofit adprofit, Activity activity) {
            this.adType = adType;
            this.adprofitRef = new WeakReference<Adprofit>(adprofit);
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void onError(Ad ad, com.facebook.ads.AdError error) {
            int code = error.getErrorCode();
            String message = error.getErrorMessage();
            final Adprofit adprofit = (Adprofit)this.adprofitRef.get();
            final Activity activity = (Activity)this.activityRef.get();
            if (adprofit != null && activity != null) {
                // For type 73, adParamsReady is the failure flag. As with 74 and 75, only the
                // first error per type drops the interstitial and falls back to showBanner.
                if (this.adType == 73 && !adprofit.adParamsReady) {
                    adprofit.interstitials.fanInterstitial73 = null;
                    adprofit.adParamsReady = true;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adprofit.showBanner(activity, (ViewGroup)null);
                        }
                    });
                }

                // These are separate ifs rather than else-if. adType is fixed per listener, so at
                // most one matches.
                if (this.adType == 74 && !adprofit.fbFailed74) {
                    adprofit.interstitials.fanInterstitial74 = null;
                    adprofit.fbFailed74 = true;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adprofit.showBanner(activity, (ViewGroup)null);
                        }
                    });
                }

                if (this.adType == 75 && !adprofit.fbFailed75) {
                    adprofit.interstitials.fanInterstitial75 = null;
                    adprofit.fbFailed75 = true;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adprofit.showBanner(activity, (ViewGroup)null);
                        }
                    });
                }

            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Adprofit adprofit = (Adprofit)this.adprofitRef.get();
            if (adprofit != null) {
                // The request is cleared before any show, so a second load cannot show again.
                // showing is left for onInterstitialDisplayed to set.
                if (adprofit.interstitials.showRequested && !adprofit.interstitials.showing) {
                    adprofit.interstitials.showRequested = false;
                    long currentTimeMillis = System.currentTimeMillis();
                    // isAdLoaded is checked as well, so a stale or dropped interstitial is never
                    // shown.
                    if (this.adType == 73 && adprofit.interstitials.fanInterstitial73 != null && adprofit.interstitials.fanInterstitial73.isAdLoaded()) {
                        InterstitialAds.lastShownMillis = currentTimeMillis;
                        adprofit.interstitials.fanInterstitial73.show();
                    }

                    if (this.adType == 74 && adprofit.interstitials.fanInterstitial74 != null && adprofit.interstitials.fanInterstitial74.isAdLoaded()) {
                        InterstitialAds.lastShownMillis = currentTimeMillis;
                        adprofit.interstitials.fanInterstitial74.show();
                    }

                    if (this.adType == 75 && adprofit.interstitials.fanInterstitial75 != null && adprofit.interstitials.fanInterstitial75.isAdLoaded()) {
                        InterstitialAds.lastShownMillis = currentTimeMillis;
                        adprofit.interstitials.fanInterstitial75.show();
                    }

                }
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            Activity activity = (Activity)this.activityRef.get();
            Adprofit adprofit = (Adprofit)this.adprofitRef.get();
            if (adprofit != null && activity != null) {
                AdprofitAnalyzeAds.trackAdTap(activity.getApplicationContext(), adprofit.analyticsTag);
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            Adprofit adprofit = (Adprofit)this.adprofitRef.get();
            if (adprofit != null) {
                // Stamped again at display, which replaces the stamp taken when show() was called.
                InterstitialAds.lastShownMillis = System.currentTimeMillis();
                adprofit.interstitials.showing = true;
                adprofit.runShowCallback();
            }
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            final Adprofit adprofit = (Adprofit)this.adprofitRef.get();
            final Activity activity = (Activity)this.activityRef.get();
            if (adprofit != null && activity != null) {
                // Same order as the ADG close: clear showing, stamp the time, dismiss callback,
                // resetAds, then reload unless suppressed.
                adprofit.interstitials.showing = false;
                InterstitialAds.lastShownMillis = System.currentTimeMillis();
                adprofit.runDismissCallback();
                Adprofit.resetAds(adprofit);
                if (!adprofit.interstitials.reloadSuppressed) {
                    adprofit.showBanner(activity, (ViewGroup)null);
                }

            }
        }
    }

    /**
     * Listener for an AdView banner. Its failure and its timeout both end in showFanBanner.
     */
    private static class MyFbAdListener implements AdListener {
        int adType;
        WeakReference<Activity> activityRef;
        WeakReference<ViewGroup> groupRef;
        WeakReference<Adprofit> adprofitRef;
        WeakReference<AdView> adViewRef;

        public MyFbAdListener(int adType, Adprofit adprofit, Activity activity, ViewGroup group, AdView adView) {
            this.adType = adType;
            this.adprofitRef = new WeakReference<Adprofit>(adprofit);
            this.activityRef = new WeakReference<Activity>(activity);
            this.groupRef = new WeakReference<ViewGroup>(group);
            this.adViewRef = new WeakReference<AdView>(adView);
        }

        @Override
        public void onError(Ad ad, com.facebook.ads.AdError error) {
            int code = error.getErrorCode();
            String message = error.getErrorMessage();
            Adprofit adprofit = (Adprofit)this.adprofitRef.get();
            Activity activity = (Activity)this.activityRef.get();
            ViewGroup group = (ViewGroup)this.groupRef.get();
            AdView facebookAdView = (AdView)this.adViewRef.get();
            if (adprofit != null && activity != null && group != null && facebookAdView != null) {
                // Failure cancels the pending timeout with false before showFanBanner. Success
                // uses true.
                adprofit.cancelPendingTask(false);
                Adprofit.showFanBanner(adprofit, this.adType, activity, group, facebookAdView);
            }

        }

        @Override
        public void onAdLoaded(Ad ad) {
            Adprofit adprofit = (Adprofit)this.adprofitRef.get();
            Activity activity = (Activity)this.activityRef.get();
            ViewGroup group = (ViewGroup)this.groupRef.get();
            AdView facebookAdView = (AdView)this.adViewRef.get();
            if (adprofit != null && activity != null && group != null && facebookAdView != null) {
                adprofit.cancelPendingTask(true);
                // The swap runs on the UI thread and leaves the AdView as the group's only child.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        group.removeAllViews();
                        group.addView(facebookAdView);
                    }
                });
            }

        }

        @Override
        public void onAdClicked(Ad ad) {
            Activity activity = (Activity)this.activityRef.get();
            Adprofit adprofit = (Adprofit)this.adprofitRef.get();
            if (adprofit != null && activity != null) {
                AdprofitAnalyzeAds.trackAdTap(activity.getApplicationContext(), adprofit.analyticsTag);
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    }

    /**
     * Timeout for an AdView banner load. It acts only while still the pending task and while
     * callbacksEnabled is set.
     */
    private static class OnTimeoutCallbackFAN implements Runnable {
        int adId;
        WeakReference<Activity> activityRef;
        WeakReference<ViewGroup> groupRef;
        WeakReference<Adprofit> adprofitRef;
        WeakReference<AdView> adViewRef;

        public OnTimeoutCallbackFAN(int adId, Adprofit adprofit, Activity activity, ViewGroup group, AdView adView) {
            this.adId = adId;
            this.adprofitRef = new WeakReference<Adprofit>(adprofit);
            this.activityRef = new WeakReference<Activity>(activity);
            this.groupRef = new WeakReference<ViewGroup>(group);
            this.adViewRef = new WeakReference<AdView>(adView);
        }

        @Override
        public void run() {
            Adprofit adprofit = (Adprofit)this.adprofitRef.get();
            Activity activity = (Activity)this.activityRef.get();
            ViewGroup group = (ViewGroup)this.groupRef.get();
            AdView facebookAdView = (AdView)this.adViewRef.get();
            if (adprofit != null && activity != null && group != null && facebookAdView != null) {
                // A timeout that was cancelled or replaced must not call showFanBanner a second
                // time after the listener has already done so.
                if (!adprofit.isDelayedTask(this)) {
                    return;
                }

                if (Adprofit.callbacksEnabled) {
                    Adprofit.showFanBanner(adprofit, this.adId, activity, group, facebookAdView);
                }

            }
        }
    }
}
