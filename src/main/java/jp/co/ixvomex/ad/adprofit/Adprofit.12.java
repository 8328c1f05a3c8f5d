package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;
import com.socdm.d.adgeneration.interstitial.ADGInterstitial;
import com.socdm.d.adgeneration.interstitial.ADGInterstitialListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;
import net.zucks.listener.AdBannerListener;
import net.zucks.listener.AdFullscreenInterstitialListener;
import net.zucks.listener.AdInterstitialListener;
import net.zucks.view.AdBanner;

/**
 * Loads banner and interstitial ads from several networks for one screen. Each SDK listener and
 * timeout holds this object, the activity and the views only through weak references, so a late
 * callback cannot keep a finished activity alive. If any of them has been collected, the callback
 * does nothing.
 */
public class Adprofit {

    public static final int DEFAULT_AD_TYPE;

    boolean dfpEnabled2 = false;
    boolean adGenEnabled = false;
    boolean appWallEnabled = false;
    boolean appBankEnabled = false;
    private boolean adGenPending82;

    public InterstitialAds interstitials = new InterstitialAds();

    protected InterstitialAds backupInterstitials;

    private HashMap<String, String[]> adParams;

    private String analyticsTag = "";

    long lastFetchTime;

    private Runnable bannerTask;
    private Runnable bannerTask2;

    private float lastShownTime = -1;
    private float floorRatio = -1;
    private float ceilingRatio = -1;

    private String patternFirst = "*";
    private String patternSecond = "*";
    private String patternThird = "*";
    private String patternFourth = "*";
    private String patternFifth = "*";
    private String patternSixth = "*";

    /**
     * Static, so it gates the timeout callbacks of every Adprofit instance at once. While false, a
     * timeout that is still current returns without running any fallback.
     */
    private static boolean callbacksEnabled;

    /**
     * Banner listener for the nend view. Success and failure both first cancel the pending timeout
     * task. They then hand the view work to the UI thread, because the SDK gives no guarantee of
     * which thread it calls back on.
     */
    private static class MyAppbankListener implements NendAdListener {

        WeakReference<Adprofit> adprofitRef;
        WeakReference<Activity> activityRef;
        WeakReference<ViewGroup> groupRef;
        WeakReference<NendAdView> viewRef;

        public MyAppbankListener(Adprofit adprofit, Activity activity, ViewGroup group, NendAdView adView) {
            adprofitRef = new WeakReference<Adprofit>(adprofit);
            activityRef = new WeakReference<Activity>(activity);
            groupRef = new WeakReference<ViewGroup>(group);
            viewRef = new WeakReference<NendAdView>(adView);
        }

        @Override
        public void onReceiveAd(NendAdView nendAdView) {

            final Adprofit me = adprofitRef.get();
            final Activity activity = activityRef.get();
            final ViewGroup group = groupRef.get();
            final NendAdView adView = viewRef.get();
            // All four referents must still be alive. A half-torn-down screen is ignored rather
            // than partly updated.
            if (me == null || activity == null || group == null || adView == null) {
                return;
            }

            // The argument records whether the ad arrived (true) or failed (false).
            me.cancelPendingTask( true);

            // AddAdViewTask is an inner class bound to me, so it is created here only after me is
            // known to be non-null.
            activity.runOnUiThread(me.new AddAdViewTask(group, adView));
        }

        @Override
        public void onFailedToReceiveAd(NendAdView nendAdView) {
            final Adprofit me = adprofitRef.get();
            final Activity activity = activityRef.get();
            final ViewGroup group = groupRef.get();
            final NendAdView adView = viewRef.get();
            if (me == null || activity == null || group == null || adView == null) {
                return;
            }

            me.cancelPendingTask( false);

            // The timeout in OnTimeoutCallbackAppbank starts this same fallback. The pending task
            // is cancelled just above, before the fallback is queued here.
            activity.runOnUiThread(me.new AppbankFallbackTask(group, adView, activity));
        }

        @Override
        public void onClick(NendAdView nendAdView) {
            final Activity activity = activityRef.get();
            final Adprofit me = adprofitRef.get();
            if (me == null || activity == null) {
                return;
            }

            AdprofitAnalyzeAds.trackAdTap(activity.getApplicationContext(), me.analyticsTag);
        }

        @Override
        public void onDismissScreen(NendAdView nendAdView) {
        }
    }

    /**
     * Delayed task that runs the nend fallback when no callback arrived in time.
     */
    private static class OnTimeoutCallbackAppbank implements Runnable {

        WeakReference<Adprofit> adprofitRef;
        WeakReference<Activity> activityRef;
        WeakReference<ViewGroup> groupRef;
        WeakReference<NendAdView> viewRef;

        public OnTimeoutCallbackAppbank(Adprofit adprofit, Activity activity, ViewGroup group, NendAdView adView) {
            adprofitRef = new WeakReference<Adprofit>(adprofit);
            activityRef = new WeakReference<Activity>(activity);
            groupRef = new WeakReference<ViewGroup>(group);
            viewRef = new WeakReference<NendAdView>(adView);
        }

        @Override
        public void run() {
            final Adprofit me = adprofitRef.get();
            final Activity activity = activityRef.get();
            final ViewGroup group = groupRef.get();
            final NendAdView adView = viewRef.get();
            if (me == null || activity == null || group == null || adView == null) {
                return;
            }

            // Only the task currently registered as the delayed one may act. An older timeout that
            // was replaced or cancelled returns here and never starts a second fallback.
            if (!me.isDelayedTask(this)) {
                return;
            }

            // Checked after the identity test. A current timeout is still dropped while callbacks
            // are disabled globally.
            if (!callbacksEnabled) {
                return;
            }

            activity.runOnUiThread(me.new AppbankFallbackTask(group, adView, activity));
        }
    }

    /**
     * Banner listener for ADG. adType is kept so that on failure runAdgeBannerTask receives the
     * same type the request was made with.
     */
    private static class MyADGListener extends ADGListener {

        int adType;

        WeakReference<Adprofit> adprofitRef;
        WeakReference<Activity> activityRef;
        WeakReference<ViewGroup> groupRef;
        WeakReference<ADG> adgRef;

        public MyADGListener(int adType, Adprofit adprofit, Activity activity, ViewGroup group, ADG adg) {
            this.adType = adType;
            adprofitRef = new WeakReference<Adprofit>(adprofit);
            activityRef = new WeakReference<Activity>(activity);
            groupRef = new WeakReference<ViewGroup>(group);
            adgRef = new WeakReference<ADG>(adg);
        }

        @Override
        public void onReceiveAd() {
            final Adprofit me = adprofitRef.get();
            final Activity activity = activityRef.get();
            final ViewGroup group = groupRef.get();
            final ADG adg = adgRef.get();
            if (me == null || activity == null || group == null || adg == null) {
                return;
            }

            me.cancelPendingTask( true);

            activity.runOnUiThread(me.new AddAdViewTask(group, adg));
        }

        @Override
        public void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode) {
            final String msg = "MyADGListener onFailedToReceiveAd error=" + errorCode;
            final Adprofit me = adprofitRef.get();
            final Activity activity = activityRef.get();
            final ViewGroup group = groupRef.get();
            final ADG adg = adgRef.get();
            if (me == null || activity == null || group == null || adg == null) {
                return;
            }

            me.cancelPendingTask( false);

            // A failure takes the same path as the matching timeout. The only difference is that
            // the pending task was cancelled first.
            runAdgeBannerTask(me, adType, activity, group, adg);
        }

        @Override
        public void onClickAd() {
            final Activity activity = activityRef.get();
            final Adprofit me = adprofitRef.get();
            if (me == null || activity == null) {
                return;
            }

            AdprofitAnalyzeAds.trackAdTap(activity.getApplicationContext(), me.analyticsTag);
        }
    }

    /**
     * Timeout counterpart of MyADGListener. It runs runAdgeBannerTask only if it is still the
     * registered delayed task and callbacks are enabled.
     */
    private static class OnTimeoutCallbackAdgeneration implements Runnable {

        int adType;
        WeakReference<Adprofit> adprofitRef;
        WeakReference<Activity> activityRef;
        WeakReference<ViewGroup> groupRef;
        WeakReference<ADG> adgRef;

        public OnTimeoutCallbackAdgeneration(int adType, Adprofit adprofit, Activity activity, ViewGroup group, ADG adg) {
            this.adType = adType;
            adprofitRef = new WeakReference<Adprofit>(adprofit);
            activityRef = new WeakReference<Activity>(activity);
            groupRef = new WeakReference<ViewGroup>(group);
            adgRef = new WeakReference<ADG>(adg);
        }

        @Override
        public void run() {
            final Adprofit me = adprofitRef.get();
            final Activity activity = activityRef.get();
            final ViewGroup group = groupRef.get();
            final ADG adg = adgRef.get();
            if (me == null || activity == null || group == null || adg == null) {
                return;
            }

            if (!me.isDelayedTask(this)) {
                return;
            }

            if (!callbacksEnabled) {
                return;
            }

            runAdgeBannerTask(me, adType, activity, group, adg);
        }
    }

    private static class rectangleWebAdLoadedCallback extends AdprofitInterstitial.LoadedCallback {

        private WeakReference<Adprofit> adprofitRef;

        public rectangleWebAdLoadedCallback(Adprofit adprofit) {
            super();
            adprofitRef = new WeakReference<>(adprofit);
        }

        @Override
        protected void onLoaded2(View view, int adProfitAdType) {
            final Adprofit me = adprofitRef.get();
        }
    }

    /**
     * Banner listener for Zucks. Unlike the nend and ADG listeners, a received ad leads to
     * resetState, not to AddAdViewTask.
     */
    private static class MyZucksAdListener extends AdBannerListener {

        /**
         * Set on the first onReceiveAd and never cleared. Any later receive on the same listener
         * instance is ignored, so cancelPendingTask and resetState run at most once per listener.
         */
        private boolean shown;

        WeakReference<Adprofit> adprofitRef;
        WeakReference<Activity> activityRef;
        WeakReference<ViewGroup> groupRef;

        public MyZucksAdListener(Adprofit adprofit, Activity activity, ViewGroup group) {
            super();
            shown = false;
            adprofitRef = new WeakReference<Adprofit>(adprofit);
            activityRef = new WeakReference<Activity>(activity);
            groupRef = new WeakReference<ViewGroup>(group);
        }

        @Override
        public void onFailure(AdBanner ad, Exception exception) {
            exception.getMessage();
            super.onFailure(ad, exception);

            final Adprofit me = adprofitRef.get();
            final Activity activity = activityRef.get();
            final ViewGroup group = groupRef.get();

            if (me == null || activity == null || group == null || ad == null) {
                return;
            }

            me.cancelPendingTask( false);

            // Same fallback as OnTimeoutCallbackZucks, started immediately on failure.
            activity.runOnUiThread(me.new ZucksFallbackTask(group, ad, activity));
        }

        @Override
        public void onBackApplication(AdBanner ad) {
            super.onBackApplication(ad);
        }

        @Override
        public void onReceiveAd(final AdBanner ad) {
            super.onReceiveAd(ad);
            if (shown) {
                return;
            }

            // The flag is set before the reference checks. A first receive that finds a collected
            // referent still uses up the single pass.
            shown = true;

            final Adprofit me = adprofitRef.get();
            final Activity activity = activityRef.get();
            final ViewGroup group = groupRef.get();

            if (me == null || activity == null || group == null || ad == null) {
                return;
            }

            me.cancelPendingTask( true);
            me.resetState();
        }

        @Override
        public void onTapAd(AdBanner ad) {
            super.onTapAd(ad);

            final Activity activity = activityRef.get();
            final Adprofit me = adprofitRef.get();
            if (me == null || activity == null) {
                return;
            }

            AdprofitAnalyzeAds.trackAdTap(activity.getApplicationContext(), me.analyticsTag);
        }
    }

    private static class OnTimeoutCallbackZucks implements Runnable {

        WeakReference<Adprofit> adprofitRef;
        WeakReference<Activity> activityRef;
        WeakReference<ViewGroup> groupRef;
        WeakReference<AdBanner> bannerRef;

        public OnTimeoutCallbackZucks(Adprofit adprofit, Activity activity, ViewGroup group, AdBanner ad) {
            adprofitRef = new WeakReference<Adprofit>(adprofit);
            activityRef = new WeakReference<Activity>(activity);
            groupRef = new WeakReference<ViewGroup>(group);
            bannerRef = new WeakReference<AdBanner>(ad);
        }

        @Override
        public void run() {
            final Adprofit me = adprofitRef.get();
            final Activity activity = activityRef.get();
            final ViewGroup group = groupRef.get();
            final AdBanner banner = bannerRef.get();
            if (me == null || activity == null || group == null || banner == null) {
                return;
            }

            if (!me.isDelayedTask(this)) {
                return;
            }

            if (!callbacksEnabled) {
                return;
            }

            activity.runOnUiThread(me.new ZucksFallbackTask(group, banner, activity));
        }
    }

    /**
     * Listener for the Zucks fullscreen interstitial. It keeps interstitials.showing and the
     * shared InterstitialAds.lastShownAt in step with the ad's lifecycle.
     */
    private static class MyZucksFullInterstitialListener extends AdFullscreenInterstitialListener {

        WeakReference<Adprofit> adprofitRef;
        WeakReference<Activity> activityRef;

        public MyZucksFullInterstitialListener(Adprofit adprofit, Activity activity) {
            super();
            adprofitRef = new WeakReference<Adprofit>(adprofit);
            activityRef = new WeakReference<Activity>(activity);
        }

        /**
         * Shared by load and show failures. dfpEnabled2 doubles as a once-only guard: after the
         * first failure sets it, later failures return at once. Without this, each failure would
         * queue another showBanner.
         */
        private void handleFailure() {
            final Adprofit me = adprofitRef.get();
            final Activity activity = activityRef.get();
            if (me == null || activity == null || me.dfpEnabled2) {
                return;
            }
            // The failed ad is dropped and the flag is set before showBanner runs, so that
            // showBanner sees both changes.
            me.interstitials.zucksFullscreen = null;
            me.dfpEnabled2 = true;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    me.showBanner(activity, null);
                }
            });
        }

        @Override
        public void onReceiveAd() {
            super.onReceiveAd();

            final Adprofit me = adprofitRef.get();
            if (me == null) {
                return;
            }

            // An ad is shown as soon as it loads only if a show was requested (loadPending) and no
            // interstitial is on screen. Otherwise the loaded ad is kept for later.
            if (me.interstitials.loadPending && !me.interstitials.showing) {
                // Cleared before show(). A second onReceiveAd for the same request cannot show the
                // ad twice.
                me.interstitials.loadPending = false;
                long now = System.currentTimeMillis();
                if (me.interstitials.zucksFullscreen != null && me.interstitials.zucksFullscreen.isLoaded()) {
                    // The timestamp is stamped when show is attempted. onShowAd stamps it again
                    // once the ad is actually displayed.
                    InterstitialAds.lastShownAt = now;
                    me.interstitials.zucksFullscreen.show();
                }
            }
        }

        /**
         * This is where showing becomes true for Zucks ads, not in onReceiveAd. A show that never
         * reaches the screen leaves showing false.
         */
        @Override
        public void onShowAd() {
            super.onShowAd();

            final Adprofit me = adprofitRef.get();
            if (me == null) {
                return;
            }

            me.interstitials.showing = true;
            InterstitialAds.lastShownAt = System.currentTimeMillis();
            me.runShowCallback();
        }

        @Override
        public void onCancelDisplayRate() {
            super.onCancelDisplayRate();
        }

        /**
         * The close sequence is the same in every interstitial listener. Clear showing, stamp the
         * time, notify the dismiss callback, then resetAds. The next showBanner is skipped when
         * skipReload is set.
         */
        @Override
        public void onCloseAd() {
            super.onCloseAd();

            final Adprofit me = adprofitRef.get();
            final Activity activity = activityRef.get();
            if (me == null || activity == null) {
                return;
            }

            me.interstitials.showing = false;
            InterstitialAds.lastShownAt = System.currentTimeMillis();
            me.runDismissCallback();

            // resetAds runs before the skipReload check, so the ads are reset even when no reload
            // follows.
            resetAds(me);

            if (me.interstitials.skipReload) {
                return;
            }

            me.showBanner(activity, null);
        }

        @Override
        public void onLoadFailure(Exception e) {
            e.getMessage();
            super.onLoadFailure(e);
            handleFailure();
        }

        @Override
        public void onShowFailure(Exception e) {
            e.getMessage();
            super.onShowFailure(e);
            handleFailure();
        }

        @Override
        public void onTapAd() {
            super.onTapAd();

            final Activity activity = activityRef.get();
            final Adprofit me = adprofitRef.get();
            if (me == null || activity == null) {
                return;
            }

            AdprofitAnalyzeAds.trackAdTap(activity.getApplicationContext(), me.analyticsTag);
        }
    }

    /**
     * Same lifecycle as MyZucksFullInterstitialListener, but for interstitials.zucksInterstitial.
     */
    private static class MyZucksInterstitialListener extends AdInterstitialListener {

        WeakReference<Adprofit> adprofitRef;
        WeakReference<Activity> activityRef;

        public MyZucksInterstitialListener(Adprofit adprofit, Activity activity) {
            super();
            adprofitRef = new WeakReference<>(adprofit);
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Like the fullscreen listener, this checks and sets the same dfpEnabled2 flag. Whichever
         * Zucks interstitial fails first is the one that blocks the other's fallback.
         */
        private void handleFailure() {
            final Adprofit me = adprofitRef.get();
            final Activity activity = activityRef.get();
            if (me == null || activity == null || me.dfpEnabled2) {
                return;
            }
            me.interstitials.zucksInterstitial = null;
            me.dfpEnabled2 = true;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    me.showBanner(activity, null);
                }
            });
        }

        @Override
        public void onReceiveAd() {
            super.onReceiveAd();

            final Adprofit me = adprofitRef.get();
            if (me == null) {
                return;
            }

            if (me.interstitials.loadPending && !me.interstitials.showing) {
                me.interstitials.loadPending = false;
                long now = System.currentTimeMillis();
                if (me.interstitials.zucksInterstitial != null && me.interstitials.zucksInterstitial.isLoaded()) {
                    InterstitialAds.lastShownAt = now;
                    me.interstitials.zucksInterstitial.show();
                }
            }
        }

        @Override
        public void onShowAd() {
            super.onShowAd();

            final Adprofit me = adprofitRef.get();
            if (me == null) {
                return;
            }

            me.interstitials.showing = true;
            InterstitialAds.lastShownAt = System.currentTimeMillis();
            me.runShowCallback();
        }

        @Override
        public void onCancelDisplayRate() {
            super.onCancelDisplayRate();
        }

        @Override
        public void onCloseAd() {
            super.onCloseAd();

            final Adprofit me = adprofitRef.get();
            final Activity activity = activityRef.get();
            if (me == null || activity == null) {
                return;
            }

            me.interstitials.showing = false;
            InterstitialAds.lastShownAt = System.currentTimeMillis();
            me.runDismissCallback();

            resetAds(me);

            if (me.interstitials.skipReload) {
                return;
            }

            me.showBanner(activity, null);
        }

        @Override
        public void onLoadFailure(Exception e) {
            e.getMessage();
            super.onLoadFailure(e);
            handleFailure();
        }

        @Override
        public void onShowFailure(Exception e) {
            e.getMessage();
            super.onShowFailure(e);
            handleFailure();
        }

        @Override
        public void onTapAd() {
            super.onTapAd();

            final Activity activity = activityRef.get();
            final Adprofit me = adprofitRef.get();
            if (me == null || activity == null) {
                return;
            }

            AdprofitAnalyzeAds.trackAdTap(activity.getApplicationContext(), me.analyticsTag);
        }
    }

    /**
     * Interstitial listener for ADG. adType picks one of three slots (45, 76, 77), and each slot
     * has its own fallback flag. Any other value changes nothing on failure or on receive.
     */
    private static class MyAdGenerationInterstitialListener extends ADGInterstitialListener {

        int adType;

        WeakReference<Adprofit> adprofitRef;
        WeakReference<Activity> activityRef;

        public MyAdGenerationInterstitialListener(int adType, Adprofit adprofit, Activity activity) {
            super();
            this.adType = adType;
            adprofitRef = new WeakReference<Adprofit>(adprofit);
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode) {
            final Adprofit me = adprofitRef.get();
            final Activity activity = activityRef.get();
            if (me == null || activity == null) {
                return;
            }

            // Each branch runs once per flag. It drops only that slot's ad, then calls showBanner
            // with the flag already set.
            if (adType == 45 && !me.appBankEnabled) {
                me.interstitials.adgInterstitial45 = null;
                me.appBankEnabled = true;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        me.showBanner(activity, null);
                    }
                });
            }

            if (adType == 76 && !me.adGenEnabled) {
                me.interstitials.adgInterstitial76 = null;
                me.adGenEnabled = true;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        me.showBanner(activity, null);
                    }
                });
            }

            if (adType == 77 && !me.appWallEnabled) {
                me.interstitials.adgInterstitial77 = null;
                me.appWallEnabled = true;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        me.showBanner(activity, null);
                    }
                });
            }
        }

        /**
         * This listener has no show callback to override, so showing is set and runShowCallback is
         * called here, and only when show() returns true.
         */
        @Override
        public void onReceiveAd() {
            final Adprofit me = adprofitRef.get();

            if (me == null) {
                return;
            }

            if (me.interstitials.loadPending && !me.interstitials.showing) {
                me.interstitials.loadPending = false;
                long now = System.currentTimeMillis();


                if (adType == 45) {
                    ADGInterstitial adgInterstitial = me.interstitials.adgInterstitial45;
                    if (adgInterstitial != null) {
                        InterstitialAds.lastShownAt = now;
                        // If show() returns false, loadPending stays cleared and showing stays
                        // false. The ad is not retried here.
                        boolean shown = adgInterstitial.show();
                        if (shown) {
                            InterstitialAds.lastShownAt = System.currentTimeMillis();
                            me.interstitials.showing = true;
                            me.runShowCallback();
                        }
                    }
                }

                if (adType == 76) {
                    ADGInterstitial adgInterstitial = me.interstitials.adgInterstitial76;
                    if (adgInterstitial != null) {
                        InterstitialAds.lastShownAt = now;
                        boolean shown = adgInterstitial.show();
                        if (shown) {
                            InterstitialAds.lastShownAt = System.currentTimeMillis();
                            me.interstitials.showing = true;
                            me.runShowCallback();
                        }
                    }
                }

                if (adType == 77) {
                    ADGInterstitial adgInterstitial = me.interstitials.adgInterstitial77;
                    if (adgInterstitial != null) {
                        InterstitialAds.lastShownAt = now;
                        boolean shown = adgInterstitial.show();
                        if (shown) {
                            InterstitialAds.lastShownAt = System.currentTimeMillis();
                            me.interstitials.showing = true;
                            me.runShowCallback();
                        }
                    }
                }
            }
        }

        @Override
        public void onClickAd() {
            final Activity activity = activityRef.get();
            final Adprofit me = adprofitRef.get();
            if (me == null || activity == null) {
                return;
            }

            AdprofitAnalyzeAds.trackAdTap(activity.getApplicationContext(), me.analyticsTag);
        }

        /**
         * Same close sequence as the other interstitial listeners.
         */
        @Override
        public void onCloseInterstitial() {
            final Adprofit me = adprofitRef.get();
            final Activity activity = activityRef.get();
            if (me == null || activity == null) {
                return;
            }

            me.interstitials.showing = false;
            InterstitialAds.lastShownAt = System.currentTimeMillis();
            me.runDismissCallback();

            resetAds(me);

            if (me.interstitials.skipReload) {
                return;
            }

            me.showBanner(activity, null);
        }
    }

    /**
     * Timeout that adds the i-mobile native ad through AddImobileNativeAdTask. Both view groups
     * must still be alive, and the task must still be the registered delayed one.
     */
    private static class OnTimeoutCallbackImobileNative implements Runnable {

        WeakReference<Adprofit> adprofitRef;
        WeakReference<Activity> activityRef;
        WeakReference<ViewGroup> groupRef;
        WeakReference<ViewGroup> group1Ref;

        public OnTimeoutCallbackImobileNative(Adprofit adprofit, Activity activity, ViewGroup group, ViewGroup group1) {
            super();
            adprofitRef = new WeakReference<>(adprofit);
            activityRef = new WeakReference<>(activity);
            groupRef = new WeakReference<>(group);
            group1Ref = new WeakReference<>(group1);
        }

        @Override
        public void run() {
            final Adprofit me = adprofitRef.get();
            final Activity activity = activityRef.get();
            final ViewGroup group = groupRef.get();
            final ViewGroup group1 = group1Ref.get();
            if (me == null || activity == null || group == null || group1 == null) {
                return;
            }

            if (!me.isDelayedTask(this)) {
                return;
            }

            if (!callbacksEnabled) {
                return;
            }

            activity.runOnUiThread(me.new AddImobileNativeAdTask(group, group1, activity));
        }
    }

    /**
     * Full-screen callback for the Google ad. It keeps the same showing, lastShownAt and callback
     * order as the other interstitial listeners. The show callback fires only once content is
     * actually displayed.
     */
    private static class MyADXFullScreenContentCallback extends FullScreenContentCallback {

        WeakReference<Adprofit> adprofitRef;
        WeakReference<Activity> activityRef;

        public MyADXFullScreenContentCallback(Adprofit adprofit, Activity activity) {
            adprofitRef = new WeakReference<>(adprofit);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            final Adprofit me = adprofitRef.get();
            final Activity activity = activityRef.get();
            if (me == null || activity == null) {
                return;
            }

            me.interstitials.showing = false;
            InterstitialAds.lastShownAt = System.currentTimeMillis();
            me.runDismissCallback();

            resetAds(me);

            if (me.interstitials.skipReload) {
                return;
            }

            me.showBanner(activity, null);
        }

        @Override
        public void onAdShowedFullScreenContent() {
            final Adprofit me = adprofitRef.get();
            if (me == null) {
                return;
            }

            me.interstitials.showing = true;
            InterstitialAds.lastShownAt = System.currentTimeMillis();
            me.runShowCallback();
        }
    }
}
