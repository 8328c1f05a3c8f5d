package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Hashtable;

import jp.co.ixvomex.ad.util.MyListItem;

/**
 * Coordinates banner and interstitial ads from Ad Manager and Tapjoy. SDK callbacks hold this
 * object only through WeakReference, so a callback arriving after it has been collected does
 * nothing.
 */
public class Adprofit {


    public static final int DEFAULT_AD_TYPE = 0;

    /**
     * Static, so it gates the banner timeout callbacks of every instance at once. While it is
     * false a timeout never reports a failure.
     */
    private static boolean callbacksEnabled;
    private int adSlotType;

    /**
     * インタースティシャル広告
     */
    public InterstitialAds interstitials = new InterstitialAds();

    /**
     * バナー広告
     */
    BannerAds bannerAds = new BannerAds();

    boolean amazonEnabled;
    boolean imobileEnabled;
    boolean active;
    boolean autoShowEnabled;

    private float mediaRatio = -1.0f;

    private int ad1Type;

    /** 解析用タグ */
    private String analyticsTag = "";

    /** 広告設定値 */
    private HashMap<String, String[]> adSettings;

    /**
     * インタースティシャルリスナー
     */
    public interface MyInterstitialListener {

        // ロード完了
        void onAdLoaded();

        // ロード失敗(no_fill,timeoutなど、そもそも広告が入手できなかったとき）
        void onFailedToLoadAd();

        // 開く
        void onAdOpened();

        // クリック
        void onAdClicked();

        // 閉じる
        void onAdClosed();
    }

    /** 広告パラメータ情報 */
    private HashMap<String, String[]> adParams = new HashMap<>();

    private float minRatioB = -1.0f;
    private float minRatioC = -1.0f;
    private float minRatioD = -1.0f;

    private float lastShownTime = -1.0f;
    private float floorRatio = -1.0f;

    private String adIdB = "*";
    private String adIdC = "*";
    private String adIdD = "*";
    private String adIdE = "*";
    private String adIdS = "*";
    private String adNameN = "*";
    private String tmpIdN1 = "*";
    private String tmpIdN2 = "*";
    private String adIdM = "*";

    /**
     * Ad Manager interstitial load callback for the AdX unit. Weak references keep the SDK from
     * holding the Activity or this object alive. If either is gone, the result is dropped.
     */
    private static class MyAdXInterstitialAdLoadCallback extends AdManagerInterstitialAdLoadCallback {
        WeakReference<Adprofit> adprofitRef;
        WeakReference<Activity> activityRef;

        public MyAdXInterstitialAdLoadCallback(Adprofit adprofit, Activity activity) {
            adprofitRef = new WeakReference<>(adprofit);
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            // Handle the error
            Adprofit adprofit = adprofitRef.get();
            Activity activity = activityRef.get();
            if (adprofit==null || activity==null) {
                return;
            }
            // A failed AdX load clears the stored ad and sets imobileEnabled before the banner is
            // shown again, so showBanner sees both changes. showBanner is posted to the UI thread.
            adprofit.interstitials.adxInterstitial = null;
            adprofit.imobileEnabled = true;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adprofit.showBanner(activity, null);
                }
            });
        }

        @Override
        public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
            Adprofit adprofit = adprofitRef.get();
            Activity activity = activityRef.get();
            if (adprofit==null || activity==null) {
                return;
            }
            // The full-screen callback is attached before the ad is stored, so show and dismiss
            // events are tracked even when the ad is shown later from elsewhere.
            interstitialAd.setFullScreenContentCallback(new MyADXFullScreenContentCallback(adprofit, activity));
            adprofit.interstitials.adxInterstitial = interstitialAd;
            // A show happens here only if one was asked for while loading and no interstitial is
            // on screen. A load alone just caches the ad.
            if (!adprofit.interstitials.showRequested || adprofit.interstitials.showing) {
                return;
            }
            // The request is cleared before show() so a second load callback cannot show another
            // ad.
            adprofit.interstitials.showRequested = false;
            long tm = System.currentTimeMillis();
            final InterstitialAd interstitialAd2 = adprofit.interstitials.adxInterstitial;
            if (interstitialAd2 != null) {
                // lastShowMillis is static and shared by every network and instance. It is stamped
                // here at the show request, again when content appears, and again on close.
                InterstitialAds.lastShowMillis = tm;
                interstitialAd2.show(null);
            }
        }
    }

    /**
     * タップしたかどうか解析用
     *
     */
    private static class MyAdXListener extends com.google.android.gms.ads.AdListener {
        WeakReference<Adprofit> adprofitRef;
        WeakReference<Activity> activityRef;
        WeakReference<ViewGroup> groupRef;
        WeakReference<AdManagerAdView> viewRef;

        public MyAdXListener(Adprofit adprofit, Activity activity, ViewGroup group, AdManagerAdView view) {
            adprofitRef = new WeakReference<>(adprofit);
            activityRef = new WeakReference<>(activity);
            groupRef = new WeakReference<>(group);
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            Adprofit adprofit = adprofitRef.get();
            Activity activity = activityRef.get();
            ViewGroup group = groupRef.get();
            AdManagerAdView view = viewRef.get();
            if (adprofit==null || activity==null || group==null || view==null) {
                return;
            }
            // The pending timeout task is cancelled before the failure runnable is posted, so that
            // path does not report the failure a second time. The success path passes true
            // instead.
            adprofit.cancelPendingTask(false);
            activity.runOnUiThread(new RunnableOnADXAdFailed(adprofit, group, view, activity));
        }

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdOpened() {
            Activity activity = activityRef.get();
            Adprofit adprofit = adprofitRef.get();
            if (activity == null || adprofit == null) {
                return;
            }
            AdprofitAnalyzeAds.trackAdTap(activity.getApplicationContext(), adprofit.analyticsTag);
        }

        @Override
        public void onAdLoaded() {
            Adprofit adprofit = adprofitRef.get();
            Activity activity = activityRef.get();
            ViewGroup group = groupRef.get();
            AdManagerAdView view = viewRef.get();
            if (adprofit==null || activity==null || group==null || view==null) {
                return;
            }
            adprofit.cancelPendingTask(true);
            activity.runOnUiThread(new RunnableOnAdLoaded(adprofit, group, view));
        }
    }

    /**
     * Timeout for an AdX banner load. When it fires, the load is handled as failed unless it has
     * been replaced or disabled.
     */
    private static class OnTimeoutCallbackAdX implements Runnable {
        WeakReference<Adprofit> adprofitRef;
        WeakReference<Activity> activityRef;
        WeakReference<ViewGroup> groupRef;
        WeakReference<AdManagerAdView> viewRef;

        public OnTimeoutCallbackAdX(Adprofit adprofit, Activity activity, ViewGroup group, AdManagerAdView view) {
            adprofitRef = new WeakReference<>(adprofit);
            activityRef = new WeakReference<>(activity);
            groupRef = new WeakReference<>(group);
            viewRef = new WeakReference<>(view);
        }
        @Override
        public void run() {
            Adprofit adprofit = adprofitRef.get();
            Activity activity = activityRef.get();
            ViewGroup group = groupRef.get();
            AdManagerAdView view = viewRef.get();
            if (adprofit==null || activity==null || group==null || view==null) {
                return;
            }
            // A stale timer whose load has already finished or been replaced is no longer the
            // current delayed task, so it is ignored.
            if (!adprofit.isDelayedTask(this)) {
                return;
            }
            if (!callbacksEnabled) {
                return;
            }
            activity.runOnUiThread(new RunnableOnADXAdFailed(adprofit, group, view, activity));
        }
    }

    /**
     * DFP counterpart of the AdX load callback. The only difference is that a failure sets
     * amazonEnabled rather than imobileEnabled.
     */
    private static class MyDFPInterstitialAdLoadCallback extends AdManagerInterstitialAdLoadCallback {

        WeakReference<Adprofit> adprofitRef;
        WeakReference<Activity> activityRef;

        public MyDFPInterstitialAdLoadCallback(Adprofit adprofit, Activity activity) {
            adprofitRef = new WeakReference<>(adprofit);
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            // Handle the error
            Adprofit adprofit = adprofitRef.get();
            Activity activity = activityRef.get();
            if (adprofit==null || activity==null) {
                return;
            }
            adprofit.interstitials.dfpInterstitial = null;
            // The flag is set before showBanner runs so the banner step can take it into account.
            adprofit.amazonEnabled = true;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adprofit.showBanner(activity, null);
                }
            });
        }

        @Override
        public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
            Adprofit adprofit = adprofitRef.get();
            Activity activity = activityRef.get();
            if (adprofit==null || activity==null) {
                return;
            }
            interstitialAd.setFullScreenContentCallback(new Adprofit.MyDFPFullScreenContentCallback(adprofit, activity));
            adprofit.interstitials.dfpInterstitial = interstitialAd;
            if (adprofit.interstitials.showRequested && !adprofit.interstitials.showing) {
                adprofit.interstitials.showRequested = false;
                long tm = System.currentTimeMillis();
                final InterstitialAd interstitialAd2 = adprofit.interstitials.dfpInterstitial;
                if (interstitialAd2 != null) {
                    InterstitialAds.lastShowMillis = tm;
                    interstitialAd2.show(null);
                }
            }
        }
    }

    /**
     * Tracks the DFP interstitial on screen. The same steps appear in MyTapjoyListener.onAdClosed
     * and must stay in the same order.
     */
    private static class MyDFPFullScreenContentCallback extends FullScreenContentCallback {

        WeakReference<Adprofit> adprofitRef;
        WeakReference<Activity> activityRef;

        public MyDFPFullScreenContentCallback(Adprofit adprofit, Activity activity) {
            adprofitRef = new WeakReference<>(adprofit);
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when fullscreen content is dismissed.
            Adprofit adprofit = adprofitRef.get();
            Activity activity = activityRef.get();
            if (adprofit==null || activity==null) {
                return;
            }
            // showing is cleared before the dismiss callback runs, and lastShowMillis is
            // re-stamped at close, so any wait between ads counts from the close.
            adprofit.interstitials.showing = false;
            InterstitialAds.lastShowMillis = System.currentTimeMillis();
            adprofit.runDismissCallback();
            // Ads are reset after the dismiss callback. The banner returns only if interstitials
            // have not been stopped meanwhile.
            resetAds(adprofit);
            if (!adprofit.interstitials.stopped) {
                adprofit.showBanner(activity, null);
            }
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Called when fullscreen content is shown.
            Adprofit adprofit = adprofitRef.get();
            if (adprofit == null) {
                return;
            }
            // showing is set here so a load that finishes while this ad is up will not show a
            // second one.
            adprofit.interstitials.showing = true;
            InterstitialAds.lastShowMillis = System.currentTimeMillis();
            adprofit.runShowCallback();
        }
    }

    /**
     * タップしたかどうか解析用
     *
     */
    private static class MyDFPListener extends com.google.android.gms.ads.AdListener {
        WeakReference<Adprofit> adprofitRef;
        WeakReference<Activity> activityRef;
        WeakReference<ViewGroup> groupRef;
        WeakReference<AdManagerAdView> viewRef;

        public MyDFPListener(Adprofit adprofit, Activity activity, ViewGroup group, AdManagerAdView view) {
            adprofitRef = new WeakReference<>(adprofit);
            activityRef = new WeakReference<>(activity);
            groupRef = new WeakReference<>(group);
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            Adprofit adprofit = adprofitRef.get();
            Activity activity = activityRef.get();
            ViewGroup group = groupRef.get();
            AdManagerAdView view = viewRef.get();
            if (adprofit==null || activity==null || group==null || view==null) {
                return;
            }
            adprofit.cancelPendingTask(false);
            activity.runOnUiThread(new RunnableOnDFPAdFailed(adprofit, group, view, activity));
        }

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdOpened() {
            Activity activity = activityRef.get();
            Adprofit adprofit = adprofitRef.get();
            if (activity == null || adprofit == null) {
                return;
            }
            AdprofitAnalyzeAds.trackAdTap(activity.getApplicationContext(), adprofit.analyticsTag);
        }

        @Override
        public void onAdLoaded() {
            Adprofit adprofit = adprofitRef.get();
            Activity activity = activityRef.get();
            ViewGroup group = groupRef.get();
            AdManagerAdView view = viewRef.get();
            if (adprofit==null || activity==null || group==null || view==null) {
                return;
            }
            adprofit.cancelPendingTask(true);
            activity.runOnUiThread(new RunnableOnAdLoaded(adprofit, group, view));
        }
    }

    /**
     * Timeout for a DFP banner load. It follows the same rules as OnTimeoutCallbackAdX but posts
     * the DFP failure runnable.
     */
    private static class OnTimeoutCallbackDfp implements Runnable {
        WeakReference<Adprofit> adprofitRef;
        WeakReference<Activity> activityRef;
        WeakReference<ViewGroup> groupRef;
        WeakReference<AdManagerAdView> viewRef;

        public OnTimeoutCallbackDfp(Adprofit adprofit, Activity activity, ViewGroup group, AdManagerAdView view) {
            adprofitRef = new WeakReference<>(adprofit);
            activityRef = new WeakReference<>(activity);
            groupRef = new WeakReference<>(group);
            viewRef = new WeakReference<>(view);
        }
        @Override
        public void run() {
            Adprofit adprofit = adprofitRef.get();
            Activity activity = activityRef.get();
            ViewGroup group = groupRef.get();
            AdManagerAdView view = viewRef.get();
            if (adprofit==null || activity==null || group==null || view==null) {
                return;
            }
            if (!adprofit.isDelayedTask(this)) {
                return;
            }
            if (!callbacksEnabled) {
                return;
            }
            activity.runOnUiThread(new RunnableOnDFPAdFailed(adprofit, group, view, activity));
        }
    }

    /**
     * タップしたかどうか解析用
     *
     */
    private static class MyTapjoyListener implements Adprofit.MyInterstitialListener {
        int placementCode;
        WeakReference<Adprofit> adprofitRef;
        WeakReference<Activity> activityRef;

        public MyTapjoyListener(int placementCode, Adprofit adprofit, Activity activity) {
            this.placementCode = placementCode;
            adprofitRef = new WeakReference<>(adprofit);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onAdClicked() {
            Activity activity = activityRef.get();
            Adprofit adprofit = adprofitRef.get();
            if (activity == null || adprofit == null) {
                return;
            }
            AdprofitAnalyzeAds.trackAdTap(activity.getApplicationContext(), adprofit.analyticsTag);
        }

        @Override
        public void onAdClosed() {
            Adprofit adprofit = adprofitRef.get();
            Activity activity = activityRef.get();
            if (adprofit==null || activity==null) {
                return;
            }
            adprofit.interstitials.showing = false;
            InterstitialAds.lastShowMillis = System.currentTimeMillis();
            adprofit.runDismissCallback();
            resetAds(adprofit);
            if (!adprofit.interstitials.stopped) {
                adprofit.showBanner(activity, null);
            }
        }

        @Override
        public void onAdLoaded() {
            Adprofit adprofit = adprofitRef.get();
            Activity activity = activityRef.get();
            if (adprofit==null || activity==null) {
                return;
            }

            // Same rule as the Ad Manager callbacks: a show happens only if one was requested and
            // nothing is on screen.
            if (!adprofit.interstitials.showRequested || adprofit.interstitials.showing) {
                return;
            }

            adprofit.interstitials.showRequested = false;
            long tm = System.currentTimeMillis();
            // Only the placement that matches placementCode is shown, and only once it reports
            // ready. Each branch returns after showing.
            if (placementCode == 43) {
                if (adprofit.interstitials.tapjoyInterstitial43 !=null && adprofit.interstitials.tapjoyInterstitial43.isAdReady()) {
                    Adprofit.InterstitialAds.lastShowMillis = tm;
                    adprofit.interstitials.tapjoyInterstitial43.showAd();
                    return;
                }
            }

            if (placementCode == 98) {
                if (adprofit.interstitials.tapjoyInterstitial98 !=null && adprofit.interstitials.tapjoyInterstitial98.isAdReady()) {
                    Adprofit.InterstitialAds.lastShowMillis = tm;
                    adprofit.interstitials.tapjoyInterstitial98.showAd();
                    return;
                }
            }

            if (placementCode == 99) {
                if (adprofit.interstitials.tapjoyInterstitial99 !=null && adprofit.interstitials.tapjoyInterstitial99.isAdReady()) {
                    Adprofit.InterstitialAds.lastShowMillis = tm;
                    adprofit.interstitials.tapjoyInterstitial99.showAd();
                    return;
                }
            }

            // Reached when the matching placement is missing or not ready. showRequested was
            // cleared above, so false is always passed from here.
            Adprofit.resetInterstitial2(adprofit, placementCode, activity, adprofit.interstitials.showRequested);
        }

        @Override
        public void onAdOpened() {
            Adprofit adprofit = adprofitRef.get();
            if (adprofit == null) {
                return;
            }
            adprofit.interstitials.showing = true;
            InterstitialAds.lastShowMillis = System.currentTimeMillis();
            adprofit.runShowCallback();
        }

        @Override
        public void onFailedToLoadAd() {
            Adprofit adprofit = adprofitRef.get();
            Activity activity = activityRef.get();
            if (adprofit==null || activity==null) {
                return;
            }
            // Load failure goes to the same reset as a placement that is not ready, passing
            // whatever showRequested holds at that moment.
            Adprofit.resetInterstitial2(adprofit, placementCode, activity, adprofit.interstitials.showRequested);
        }
    }

    /**
     * Wraps one TJPlacement. Every SDK event is forwarded to the listener on the UI thread. Once
     * the Activity is collected, events are dropped.
     */
    private static class MyTapjoyInterstitial implements TJPlacementListener {
        private TJPlacement placement;
        private MyInterstitialListener listener;
        private WeakReference<Activity> activityRef;

        private MyTapjoyInterstitial() {
        }

        public boolean isAdReady() {
            if (placement == null) {
                return false;
            }
            // Content must be both available and ready. Available alone still means the content is
            // being fetched.
            return placement.isContentAvailable() && placement.isContentReady();
        }

        public void initialize(final Activity activity, MyListItem parameters, MyInterstitialListener listener) {
            final String sdkKey = parameters.getValue("sdkKey");
            final String placementName = parameters.getValue("placementName");
            this.listener = listener;
            this.activityRef = new WeakReference<>(activity);
            // The current Activity is handed to Tapjoy on every call, even when already connected.
            Tapjoy.setActivity(activity);
            if (!Tapjoy.isConnected()) {
                Log.i("Adprofit", "tapjoy interstitial initialize");
                Hashtable<String, Object> connectFlags = new Hashtable<>();

                // Connects with no extra flags. A connect failure is reported as a load failure. A
                // successful connect then requests the placement.
                Tapjoy.connect(activity.getApplicationContext(), sdkKey, connectFlags, new TJConnectListener() {
                    @Override
                    public void onConnectFailure() {
                        Log.i("Adprofit", "tapjoy initialize failed");
                        if (MyTapjoyInterstitial.this.listener != null) {
                            MyTapjoyInterstitial.this.listener.onFailedToLoadAd();
                        }
                    }

                    @Override
                    public void onConnectSuccess() {
                        Log.i("Adprofit", "tapjoy initialize ok");
                        requestPlacement(MyTapjoyInterstitial.this, placementName);
                    }
                });
            }
            else {
                // When already connected, a ready placement is reported as loaded at once, on the
                // calling thread and not posted. Otherwise a fresh placement replaces the old one
                // and is requested.
                if (placement != null && placement.isContentAvailable() && placement.isContentReady()) {
                    listener.onAdLoaded();
                }
                else {
                    placement = Tapjoy.getPlacement(placementName, this);
                    placement.requestContent();
                }
            }
        }

        /**
         * Does nothing when there is no placement or its content is not ready, so callers get no
         * signal that nothing was shown.
         */
        public void showAd() {
            if (placement != null) {
                if (placement.isContentAvailable() && placement.isContentReady()) {
                    placement.showContent();
                    return;
                }
            } else {
                return;
            }
        }

        @Override
        public void onClick(TJPlacement placement) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Listener calls are posted to the UI thread because MyTapjoyListener goes on to show
            // banners from them.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }
            });
        }

        @Override
        public void onContentDismiss(TJPlacement placement) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                }
            });
        }

        @Override
        public void onContentReady(TJPlacement placement) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }
            });
        }

        @Override
        public void onContentShow(TJPlacement placement) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdOpened();
                    }
                }
            });
        }

        /**
         * Any request failure is reported as a load failure. The error message is read but not
         * passed on.
         */
        @Override
        public void onRequestFailure(TJPlacement placement, final TJError error) {
            String message = error.message;
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFailedToLoadAd();
                    }
                }
            });
        }

        /**
         * Success of the request alone is not a load. Loaded is reported later by onContentReady.
         * Here only the no-fill case is turned into a failure.
         */
        @Override
        public void onRequestSuccess(TJPlacement placement) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This checks the stored placement field, not the placement argument. Both are
                    // the same object only while no newer request has replaced it.
                    if (!MyTapjoyInterstitial.this.placement.isContentAvailable()) {
                        Log.i("Adprofit", "tapjoy no fill");
                        if (listener != null) {
                            listener.onFailedToLoadAd();
                        }
                    }
                }
            });
        }

        /**
         * Static so the connect listener can set the field on the outer instance. It replaces any
         * earlier placement before requesting content.
         */
        static void requestPlacement(final MyTapjoyInterstitial instance, final String placementName) {
            instance.placement = Tapjoy.getPlacement(placementName, instance);
            instance.placement.requestContent();
        }

        /**
         * Purchase and reward requests are not used by these interstitials and are ignored.
         */
        @Override
        public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
        }

        @Override
        public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
        }
    }

}
