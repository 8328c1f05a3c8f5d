package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.elvovia.ad.h;
import com.elvovia.ad.i;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.interstitial.ADGInterstitial;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import net.nend.android.NendAdInterstitial;
import net.nend.android.NendAdInterstitialVideo;
import net.nend.android.NendAdView;
import net.zucks.view.AdBanner;
import net.zucks.view.AdFullscreenInterstitial;
import net.zucks.view.AdInterstitial;

public class Adprofit {
    private HashMap<String, String[]> adSettings;
    private HashMap<String, String[]> adParams = new HashMap<>();
    long lastFetchTime;
    private int adPriorityIndex = 0;
    public static final int DEFAULT_AD_TYPE;
    private static boolean callbacksEnabled;
    boolean bannerDisplayed; // ad loading を一回だけに制御
    private boolean active;
    boolean closed;
    boolean hasAdSlotH;
    boolean hasAdSlotQ;
    private Bundle extrasBundle;
    private String analyticsTag = "";
    public InterstitialAds interstitials = new InterstitialAds();
    /**
     * Holds every interstitial this Adprofit may show, one field per network and slot. Several
     * fields may be filled at once. hasAny() reports whether any is set, and
     * destroyAll()/clearAll() empty them all together.
     */
    static class InterstitialAds {
        /**
         * Sixty seconds, in milliseconds.
         */
        public long timeoutMillis = 60000L;
        public long loadedTime;
        public boolean autoReload;

        public InterstitialAd admobF;
        public InterstitialAd admobG;
        public InterstitialAd admobH;

        public AdManagerInterstitialAd adManagerI;

        public AdManagerInterstitialAd adManagerJ;

        private com.facebook.ads.InterstitialAd fbInterstitialH;
        private com.facebook.ads.InterstitialAd fbInterstitialI;
        private com.facebook.ads.InterstitialAd fbInterstitialJ;

        public MyNendInterstitial nendInterstitial;
        public NendAdInterstitialVideo nendVideoL;
        public NendAdInterstitialVideo nendVideoM;
        public NendAdInterstitialVideo nendVideoN;

        public AdprofitInterstitial adprofitInterstitial;

        public ADGInterstitial adgInterstitialK;
        public ADGInterstitial adgInterstitialL;
        public ADGInterstitial adgInterstitialV;
        public ADGInterstitial adgInterstitialW;
        public ADGInterstitial adgInterstitialX;

        public MoPubInterstitial moPubY;
        public MoPubInterstitial moPubZ;

        public MoPubInterstitial moPubInterstitialA;

        public MyTapjoyInterstitial tapjoyB;
        public MyTapjoyInterstitial tapjoyC;
        public MyTapjoyInterstitial tapjoyD;

        public AdInterstitial zucksInterstitial;
        public AdFullscreenInterstitial zucksFullscreen;

        public i fiveInterstitial68Ad;
        public i fiveInterstitial101Ad;
        public i fiveInterstitial112Ad;

        public MyMaioInterstitial maioQ;
        public MyMaioInterstitial maioR;
        public MyMaioInterstitial maioS;

        public String pendingAdId;

        /**
         * Static, so the time is shared by every Adprofit instance. It is written both when an
         * interstitial shows and when it is dismissed, so the last write marks the close.
         */
        public static long lastShownTime;
        public boolean showing;
        public boolean showPending;

        private InterstitialAds() {}

        /**
         * A waiting pendingAdId counts as a held interstitial even though no ad object exists yet.
         * Any field added to this class must also be added here and to clearAll().
         */
        public boolean hasAny() {
            return
                    admobF != null ||
                    admobG != null ||
                    admobH != null ||
                    adManagerI != null ||
                    adManagerJ != null ||
                    nendInterstitial != null ||
                    nendVideoL != null ||
                    nendVideoM != null ||
                    nendVideoN != null ||
                    pendingAdId != null ||
                    maioQ != null ||
                    maioR != null ||
                    maioS != null ||
                    adgInterstitialV != null ||
                    adgInterstitialW != null ||
                    adgInterstitialX != null ||
                    adgInterstitialK != null ||
                    adgInterstitialL != null ||
                    moPubY != null ||
                    moPubZ != null ||
                    moPubInterstitialA != null ||
                    tapjoyB != null ||
                    tapjoyC != null ||
                    tapjoyD != null ||
                    fiveInterstitial68Ad != null ||
                    fiveInterstitial101Ad != null ||
                    fiveInterstitial112Ad != null ||
                    zucksInterstitial != null ||
                    zucksFullscreen != null ||
                    fbInterstitialH != null ||
                    fbInterstitialI != null ||
                    fbInterstitialJ != null ||
                    adprofitInterstitial != null;
        }
        /**
         * Each listener is detached before its ad is released, destroyed or dismissed, so teardown
         * cannot trigger load or close callbacks that call back into Adprofit. Fields without a
         * branch here are only dropped by clearAll().
         */
        public void destroyAll() {
            if(nendInterstitial != null) {
                // This is a static call on NendAdInterstitial, not on the held instance, so it
                // clears the listener for the whole class.
                NendAdInterstitial.setListener(null);
            }
            if(nendVideoL != null) {
                nendVideoL.setAdListener(null);
                nendVideoL.releaseAd();
            }
            if(nendVideoM != null) {
                nendVideoM.setAdListener(null);
                nendVideoM.releaseAd();
            }
            if(nendVideoN != null) {
                nendVideoN.setAdListener(null);
                nendVideoN.releaseAd();
            }
            if(adprofitInterstitial != null) {
                // Clearing currentInstance only while an adprofitInterstitial is held leaves the
                // static untouched when this Adprofit never created one.
                adprofitInterstitial.adView = null;
                AdprofitInterstitial.currentInstance = null;
            }
            if(zucksInterstitial != null) {
                zucksInterstitial.dismiss();
            }
            if(zucksFullscreen != null) {
                zucksFullscreen.dismiss();
            }
            if(adgInterstitialV != null) {
                adgInterstitialV.setAdListener(null);
                adgInterstitialV.dismiss();
            }
            if(adgInterstitialW != null) {
                adgInterstitialW.setAdListener(null);
                adgInterstitialW.dismiss();
            }
            if(adgInterstitialX != null) {
                adgInterstitialX.setAdListener(null);
                adgInterstitialX.dismiss();
            }
            if(moPubY != null) {
                moPubY.setInterstitialAdListener(null);
                moPubY.destroy();
            }
            if(moPubZ != null) {
                moPubZ.setInterstitialAdListener(null);
                moPubZ.destroy();
            }
            if(moPubInterstitialA != null) {
                moPubInterstitialA.setInterstitialAdListener(null);
                moPubInterstitialA.destroy();
            }
            if(fiveInterstitial68Ad != null) {
                fiveInterstitial68Ad.b(null);
            }
            if(fiveInterstitial101Ad != null) {
                fiveInterstitial101Ad.b(null);
            }
            if(fiveInterstitial112Ad != null) {
                fiveInterstitial112Ad.b(null);
            }
            if(fbInterstitialH != null) {
                fbInterstitialH.destroy();
            }
            if(fbInterstitialI != null) {
                fbInterstitialI.destroy();
            }
            if(fbInterstitialJ != null) {
                fbInterstitialJ.destroy();
            }
            if(adgInterstitialK != null) {
                adgInterstitialK.setAdListener(null);
                adgInterstitialK.dismiss();
            }
            if(adgInterstitialL != null) {
                adgInterstitialL.setAdListener(null);
                adgInterstitialL.dismiss();
            }
            // Runs last, so the teardown calls above still see the references. Afterwards hasAny()
            // returns false.
            clearAll();
        }
        /**
         * Only drops references. It does not detach listeners or release ads, so use destroyAll()
         * when the ads may still call back.
         */
        public void clearAll() {
            admobF = null;
            admobG = null;
            admobH = null;
            adManagerI = null;
            adManagerJ = null;
            nendInterstitial = null;
            nendVideoL = null;
            nendVideoM = null;
            nendVideoN = null;
            pendingAdId = null;
            maioQ = null;
            maioR = null;
            maioS = null;
            zucksInterstitial = null;
            zucksFullscreen = null;
            fiveInterstitial68Ad = null;
            fiveInterstitial101Ad = null;
            fiveInterstitial112Ad = null;
            adgInterstitialV = null;
            adgInterstitialW = null;
            adgInterstitialX = null;
            adgInterstitialK = null;
            adgInterstitialL = null;
            moPubY = null;
            moPubZ = null;
            moPubInterstitialA = null;
            tapjoyB = null;
            tapjoyC = null;
            tapjoyD = null;
            fbInterstitialH = null;
            fbInterstitialI = null;
            fbInterstitialJ = null;
            adprofitInterstitial = null;
        }
    }
    /**
     * A second InterstitialAds set, kept apart from interstitials so that clearing one does not
     * touch the other.
     */
    protected InterstitialAds backupInterstitials;
    BannerAds bannerAds = new BannerAds();
    /**
     * A second, independent set of banner slots. The two sets share no fields.
     */
    BannerAds bannerAds2 = new BannerAds();
    static class BannerAds {
        String adUnitId;

        com.google.android.gms.ads.AdView gmsBannerA;
        com.google.android.gms.ads.AdView gmsBannerB;
        com.google.android.gms.ads.AdView gmsBannerC;

        AdManagerAdView adManagerBannerD;
        AdManagerAdView adManagerBannerE;

        ADG adgBannerH;
        ADG adgBannerI;
        ADG adgBannerJ;
        private ADG adgBannerW;
        private ADG adgBannerX;

        AdView fbBannerQ;
        AdView fbBannerR;
        AdView fbBannerS;

        MoPubView moPubBannerK;
        MoPubView moPubBannerL;
        MoPubView moPubBannerM;

        h fiveBannerN;
        h fiveBannerO;
        h fiveBannerP;

        private NativeAd fbNativeT;
        private NativeAd fbNativeU;
        private NativeAd fbNativeV;

        AdBanner zucksBanner;

        private BannerAds() {}
    }
    private float floorRatio = -1.0f;
    private String adIdA = "*";
    private String adIdH = "*";
    private String adTypeOverride = "*";
    private String adTypeSlotA = "*";
    private String adIdK = "*";
    private String adIdL = "*";
    private String adUnitI1 = "*";
    private String adIdO = "*";
    private String adIdJ = "*";
    private float secondFloorRatio = -1;
    private float thirdFloorRatio = -1;
    private int retryCount;
    private Bundle mediationExtras;
    private AdObjectParams adParams2;
    private Runnable pendingRunnable;
    private Runnable timeoutRunnable;
    /**
     * Weak references so that holding these parameters does not keep a finished Activity or its
     * views alive.
     */
    private static class AdObjectParams {
        public WeakReference<Activity> activityRef;
        public WeakReference<ViewGroup> groupRef;

        private AdObjectParams() {}
    }
    public interface AdprofitCallback {
        void onStartCalcPercentage(Adprofit adprofit);
    }
    /**
     * Delayed task that gives up on a nend banner that has not loaded in time. All targets are
     * weak, so an Activity that is finished or collected before the timeout turns this into a
     * no-op.
     */
    private static class OnTimeoutCallbackNend implements Runnable {
        WeakReference<Adprofit> adprofitRef;
        WeakReference<Activity> activityRef;
        WeakReference<ViewGroup> groupRef;
        WeakReference<NendAdView> viewRef;

        public OnTimeoutCallbackNend(Adprofit adprofit, Activity activity, ViewGroup group, NendAdView view) {
            adprofitRef = new WeakReference<>(adprofit);
            activityRef = new WeakReference<>(activity);
            groupRef = new WeakReference<>(group);
            viewRef = new WeakReference<>(view);
        }
        @Override
        public void run() {
            final Adprofit adprofit = adprofitRef.get();
            final Activity activity = activityRef.get();
            final ViewGroup group = groupRef.get();
            final NendAdView view = viewRef.get();
            if(adprofit == null) { return; }
            if(activity == null) { return; }
            if(group == null) { return; }
            if(view == null) { return; }
            // Only the most recently scheduled timeout may act. A task that has been replaced or
            // cancelled returns here, so a stale timer cannot remove a newer banner.
            if(!adprofit.isDelayedTask(this)) { return; }
            // callbacksEnabled is static, so turning it off silences timeouts for every Adprofit
            // instance.
            if(!callbacksEnabled) {
                // 呼んではいけない callback
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // drop the timed-out banner and move on to the next ad
                    group.removeView(view);
                    // The view is removed and paused before the next banner is requested, so the
                    // timed-out view stays out of the layout even if it loads later.
                    view.pause();
                    adprofit.showBanner(activity, group);
                }
            });
        }
    }
    /**
     * Banner listener for a Google Mobile Ads AdView. adType is passed through to showGmsBanner on
     * failure, so it must match the type used to build the view.
     */
    private static class MyAdMobListener extends com.google.android.gms.ads.AdListener {
        int adType;
        WeakReference<Adprofit> adprofitRef;
        WeakReference<Activity> activityRef;
        WeakReference<ViewGroup> groupRef;
        WeakReference<com.google.android.gms.ads.AdView> adViewRef;

        public MyAdMobListener(int adType, Adprofit adprofit, Activity activity, ViewGroup group, com.google.android.gms.ads.AdView view) {
            this.adType = adType;
            adprofitRef = new WeakReference<>(adprofit);
            activityRef = new WeakReference<>(activity);
            groupRef = new WeakReference<>(group);
            adViewRef = new WeakReference<>(view);
        }
        @Override
        public void onAdClosed() {
        }
        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            String message = "createAdMob() onAdFailedToLoad error=" + error;
            final Adprofit adprofit = adprofitRef.get();
            final Activity activity = activityRef.get();
            final ViewGroup group = groupRef.get();
            final com.google.android.gms.ads.AdView view = adViewRef.get();
            if(adprofit == null) { return; }
            if(activity == null) { return; }
            if(group == null) { return; }
            if(view == null) { return; }
            // The timeout is cancelled before falling through to the next banner, so the failure
            // and the timeout cannot both advance the chain.
            adprofit.cancelPendingTask(false);
            showGmsBanner(adprofit, adType, activity, group, view);
        }
        @Override
        public void onAdLoaded() {
            final Adprofit adprofit = adprofitRef.get();
            final Activity activity = activityRef.get();
            final ViewGroup group = groupRef.get();
            final com.google.android.gms.ads.AdView view = adViewRef.get();
            if(adprofit == null) { return; }
            if(activity == null) { return; }
            if(group == null) { return; }
            if(view == null) { return; }
            // Cancelling the timeout here stops OnTimeoutCallbackAdmob from replacing a banner
            // that has already loaded.
            adprofit.cancelPendingTask(true);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // put the loaded banner into its container
                    if(view.getParent() == null) {
                        group.addView(view);
                    }
                }
            });
        }
        @Override
        public void onAdOpened() {
            final Activity activity = activityRef.get();
            final Adprofit adprofit = adprofitRef.get();
            if(adprofit == null) { return; }
            if(activity == null) { return; }
            // Taps are counted on opening, under this instance's analyticsTag. An empty tag is
            // passed unchanged.
            AdprofitAnalyzeAds.trackAdTap(activity.getApplicationContext(), adprofit.analyticsTag);
        }
        @Override
        public void onAdClicked() {
        }
    }
    private static class MyAdMobFullScreenContentCallback extends FullScreenContentCallback {
        WeakReference<Adprofit> adprofitRef;
        WeakReference<Activity> activityRef;

        public MyAdMobFullScreenContentCallback(int adType, Adprofit adprofit, Activity activity) {
            String message = "MyFullScreenContentCallback---" +
                    adType + "---" + adprofit + "---" + activity;
            adprofitRef = new WeakReference<>(adprofit);
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void onAdDismissedFullScreenContent() {
            Adprofit adprofit = adprofitRef.get();
            Activity activity = activityRef.get();
            if(adprofit == null) { return; }
            if(activity == null) { return; }
            // Clearing showing lets a later onAdLoaded with showPending set show the next ad.
            adprofit.interstitials.showing = false;
            InterstitialAds.lastShownTime = System.currentTimeMillis();
            adprofit.runDismissCallback();
            resetAds(adprofit);
            if(!adprofit.interstitials.autoReload) {
                // A null group is passed, so the banner goes wherever showBanner places it when no
                // container is given. This is skipped when autoReload is on.
                adprofit.showBanner(activity, null);
            }
        }
        @Override
        public void onAdShowedFullScreenContent() {
            Adprofit adprofit = adprofitRef.get();
            if(adprofit == null) { return; }
            adprofit.interstitials.showing = true;
            InterstitialAds.lastShownTime = System.currentTimeMillis();
            adprofit.runShowCallback();
        }
    }
    /**
     * Load callback for one AdMob interstitial slot. adType selects the slot: 24 uses admobG, 65
     * uses admobH, and any other value uses admobF.
     */
    private static class MyAdMobInterstitialAdLoadCallback extends InterstitialAdLoadCallback {
        int adType;
        WeakReference<Adprofit> adprofitRef;
        WeakReference<Activity> activityRef;
        public MyAdMobInterstitialAdLoadCallback(int adType, Adprofit adprofit, Activity activity) {
            this.adType = adType;
            adprofitRef = new WeakReference<>(adprofit);
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError error) {
            String message = "createInterstitialAdMob() onAdFailedToLoad error=" + error;
            final Adprofit owner = adprofitRef.get();
            final Activity act = activityRef.get();
            if(owner == null) { return; }
            if(act == null) { return; }
            // Each slot has its own once-only flag: adType 1 uses bannerDisplayed, 24 uses closed,
            // and 65 uses hasAdSlotH. The first failure clears the slot, sets the flag and falls
            // back to a banner. Later failures do nothing until the flag is reset elsewhere.
            if(adType == 1) {
                if(!owner.bannerDisplayed) {
                    owner.interstitials.admobF = null;
                    owner.bannerDisplayed = true;
                    // The SDK callback may not be on the UI thread, and showBanner touches views,
                    // so it is posted there.
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            owner.showBanner(act, null);
                        }
                    });
                }
            }
            if(adType == 24) {
                if(!owner.closed) {
                    owner.interstitials.admobG = null;
                    owner.closed = true;
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            owner.showBanner(act, null);
                        }
                    });
                }
            }
            if(adType == 65) {
                if(!owner.hasAdSlotH) {
                    owner.interstitials.admobH = null;
                    owner.hasAdSlotH = true;
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            owner.showBanner(act, null);
                        }
                    });
                }
            }
        }
        @Override
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            Adprofit adprofit = adprofitRef.get();
            Activity activity = activityRef.get();
            if(adprofit == null) { return; }
            if(activity == null) { return; }
            // The content callback is attached before the ad is stored, so a show triggered right
            // below still reports shown and dismissed events.
            interstitialAd.setFullScreenContentCallback(
                    new MyAdMobFullScreenContentCallback(adType, adprofit, activity));
            if(adType == 24) {
                adprofit.interstitials.admobG = interstitialAd;
            } else if(adType == 65) {
                adprofit.interstitials.admobH = interstitialAd;
            } else {
                adprofit.interstitials.admobF = interstitialAd;
            }
            // A show() that arrived before loading finished is honoured once here. The flag is
            // consumed even when adType is not 1, 24 or 65, so such an ad is stored in admobF but
            // not shown.
            if(adprofit.interstitials.showPending && !adprofit.interstitials.showing) {
                adprofit.interstitials.showPending = false;
                long now = System.currentTimeMillis();
                if(adType == 1) {
                    if (adprofit.interstitials.admobF != null) {
                        // The time is recorded before show() so that the interval check counts
                        // from the moment the show is requested.
                        InterstitialAds.lastShownTime = now;
                        adprofit.interstitials.admobF.show(activity);
                    }
                }
                if(adType == 24) {
                    if (adprofit.interstitials.admobG != null) {
                        InterstitialAds.lastShownTime = now;
                        adprofit.interstitials.admobG.show(activity);
                    }
                }
                if(adType == 65) {
                    if (adprofit.interstitials.admobH != null) {
                        InterstitialAds.lastShownTime = now;
                        adprofit.interstitials.admobH.show(activity);
                    }
                }
            }
        }
    }
    /**
     * Timeout for a Google Mobile Ads banner. If it is still the current delayed task, it moves on
     * through showGmsBanner, the same path as a load failure.
     */
    private static class OnTimeoutCallbackAdmob implements Runnable {
        int adType;
        WeakReference<Adprofit> adprofitRef;
        WeakReference<Activity> activityRef;
        WeakReference<ViewGroup> groupRef;
        WeakReference<com.google.android.gms.ads.AdView> adViewRef;

        public OnTimeoutCallbackAdmob(int adType, Adprofit adprofit, Activity activity, ViewGroup group,
                                      com.google.android.gms.ads.AdView view) {
            this.adType = adType;
            adprofitRef = new WeakReference<>(adprofit);
            activityRef = new WeakReference<>(activity);
            groupRef = new WeakReference<>(group);
            adViewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            final Adprofit adprofit = adprofitRef.get();
            final Activity activity = activityRef.get();
            final ViewGroup group = groupRef.get();
            final com.google.android.gms.ads.AdView view = adViewRef.get();
            if(adprofit == null) { return; }
            if(activity == null) { return; }
            if(group == null) { return; }
            if(view == null) { return; }
            // Only the current delayed task may act. A cancelled or superseded timeout returns
            // here without touching the view.
            if(!adprofit.isDelayedTask(this)) {
                return;
            }
            if(!callbacksEnabled) {
                // 呼んではいけない callback
                return;
            }
            showGmsBanner(adprofit, adType, activity, group, view);
        }
    }

    public interface MyInterstitialListener {
        void onAdLoaded();
        void onAdOpened();
        void onAdClosed();
        void onFailedToLoadAd();
        void onAdClicked();
    }

}
