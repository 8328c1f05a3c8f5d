package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import com.amazon.device.ads.DTBAdResponse;
import com.elvovia.ad.b;
import com.elvovia.ad.d_2;
import com.elvovia.ad.f_2;
import com.elvovia.ad.l1;
import com.elvovia.ad.y0;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.mopub.mobileads.MoPubView;
import com.socdm.d.adgeneration.ADG;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import jp.co.ixvomex.ad.util.MyHelpers;
import jp.co.ixvomex.ad.util.MyListItem;

public class Adprofit {

    private static Handler handler2;
    private static Runnable pendingTask;
    private static boolean callbacksEnabled;
    private static int activeSlot;
    private static boolean imobileInitialized;

    boolean interstitial3Done;
    boolean interstitial6Done;
    private boolean interstitial7Done;
    private boolean interstitial8Done;
    private boolean interstitial9Done;
    boolean interstitial10Done;
    boolean interstitial4Done;
    boolean interstitial5Done;
    boolean interstitial16Done;
    boolean interstitial17Done;
    boolean interstitial18Done;
    boolean interstitial14Done;
    private HashMap<String, Float> percentageMap;
    boolean interstitial22Done;
    boolean interstitial23Done;
    private HashMap<String, String[]> adParams;
    boolean interstitial24Done;
    private boolean interstitial11Done;
    private boolean interstitial12Done;
    private boolean interstitial13Done;
    private int autoTapDelaySeconds;
    boolean interstitial19Done;
    boolean interstitial20Done;
    boolean interstitial21Done;
    private boolean bannerVisible;
    private boolean fallbackFlag;
    private boolean fallbackEnabled;
    private AdObjectParams adParams2;
    boolean interstitial25Done;
    boolean interstitial26Done;
    boolean interstitial27Done;
    private boolean adGenPending82;
    protected InterstitialAds backupInterstitials;
    private boolean apsFailed87;
    private Runnable bannerTask;
    private boolean apsFailed89;
    private Runnable bannerTask2;
    long lastFetchTime;
    boolean interstitial1Done;
    boolean interstitial2Done;

    private HashMap<String, MyListItem> adItems = new HashMap<String, MyListItem>();
    private int adPriorityIndex = 0;
    public InterstitialAds interstitials = new InterstitialAds();
    BannerAds adObjects = new BannerAds();

    private float minRatioB = -1.0f;
    private float minRatioC = -1.0f;
    private float minRatioD = -1.0f;
    private float fiveBannerRatio = -1.0f;
    private float priority21 = -1.0f;
    private float floorRatio = -1.0f;
    private float bannerRefreshInterval = -1.0f;
    private float mediaRatio = -1.0f;
    private float ceilingRatio = -1.0f;

    private String paramY0 = "*";
    private String adIdA = "*";
    private String imobilePublisherId = "*";
    private String genderFilter = "*";
    private String adIdJ = "*";
    private String adUnitI1 = "*";
    private String adIdN = "*";
    private String adIdP = "*";
    private String fanDescriptionColor = "*";
    private String adSlotKeyP = "*";
    private String adTypeSlotS = "*";
    private String adTypeSlotU = "*";

    public static void initializeAdMob(final Context context) {
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.i("Adprofit", "admob initialize ok");
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    String msg = "admob initialize " + adapterClass + " status=" + status.getInitializationState();
                }
            }
        });
        // Ads play their sound at 10% of the app volume.
        MobileAds.setAppVolume(0.1f);
    }

    private void loadNendVideo(int adId, int spotId, String apiKey, int width, int height, String dtyp) {
        MyListItem item;
        String adKey;
        // Touching the class literal makes a missing SDK fail here, before anything is stored.
        Log.i("Adprofit", String.format("nend video library load OK %s",
                net.nend.android.NendAdInterstitialVideo.class.toString()));
        // Keyed by adId in decimal; a second load with the same id replaces the earlier item.
        adKey = "" + adId;
        item = new MyListItem();
        adItems.put(adKey, item);
        item.put("spotId", "" + spotId);
        item.put("apiKey", apiKey);
        item.put("adDispType", dtyp);
        // Size is stored only when both sides are positive; otherwise no width or height entry
        // exists.
        if (width > 0 && height > 0) {
            item.put("width", "" + width);
            item.put("height", "" + height);
        }
    }

    private void removeAdgeBanner(final int action, final Activity ctx, final ViewGroup view, final ADG adg) {
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each slot is handled once: the flag is set before teardown so a repeated failure
                // for 87 or 89 does nothing, and any other action value is ignored.
                if (action == 89) {
                    if (!apsFailed89) {
                        apsFailed89 = true;
                        if (adg != null) {
                            view.removeView(adg);
                            // The listener is cleared before the view is destroyed so it gets no
                            // further callbacks.
                            adg.setAdListener(null);
                            adg.destroyAdView();
                        }
                        adObjects.adgBanner89 = null;
                        // After the failed banner is removed, showBanner is asked for the next
                        // banner in the same container.
                        showBanner(ctx, view);
                    }
                } else if (action == 87) {
                    if (!apsFailed87) {
                        apsFailed87 = true;
                        if (adg != null) {
                            view.removeView(adg);
                            adg.setAdListener(null);
                            adg.destroyAdView();
                        }
                        adObjects.adgBanner87 = null;
                        showBanner(ctx, view);
                    }
                }
            }
        });
    }

    private void loadTapjoyPlacement(int cls, String sdkKey, String placementName, String dtyp) {
        MyListItem item;
        String adKey;
        Log.i("Adprofit", String.format("tapjoy library load OK %s",
                com.tapjoy.TJPlacement.class.toString()));
        // Keyed by cls in decimal; a repeat load replaces the earlier item.
        adKey = "" + cls;
        item = new MyListItem();
        adItems.put(adKey, item);
        item.put("sdkKey", sdkKey);
        item.put("placementName", placementName);
        item.put("adDispType", dtyp);
    }

    public static boolean loadFiveCorpAd(final Context ctx, String placementId, boolean flag) {
        // When b.a() returns true nothing is loaded and false is returned.
        if (b.a())
            return false;
        d_2 adSdkContext = new d_2(placementId);
        adSdkContext.b = EnumSet.of(f_2.VIDEO_REWARD, f_2.CUSTOM_LAYOUT, f_2.IN_FEED);
        adSdkContext.c_3 = flag;
        // The null check comes after the config is built but before any load call, and throws
        // IllegalArgumentException.
        if (ctx == null)
            throw new IllegalArgumentException("Context must be a non-null value.");
        try {
            l1.c(ctx, adSdkContext);
            // true means the call returned normally; any failure is handed to y0.a and then
            // rethrown, so the caller still sees it.
            return true;
        } catch (Throwable e) {
            y0.a(e);
            throw e;
        }
    }

    static void loadAdgeInterstitial(Adprofit ads, int i, Activity act, DTBAdResponse apsResponse) {
        MyListItem item;
        String adgeneId;
        // The item for this slot must already be in adItems, keyed by the slot number in decimal;
        // otherwise this fails with a NullPointerException.
        item = ads.adItems.get("" + i);
        adgeneId = item.getValue("adgeneId");
        com.socdm.d.adgeneration.interstitial.ADGInterstitial interstitial = new com.socdm.d.adgeneration.interstitial.ADGInterstitial(act);
        interstitial.setLocationId(item.getValue("adgeneId"));
        interstitial.setFullScreen(true);
        // Stamped before preload so the load time covers the whole request.
        ads.interstitials.loadStartTime = System.currentTimeMillis();
        interstitial.setAdListener(new MyAPSInterstitialListener(i, ads, act));
        // Header bidding params are added only when a response is given; without one the
        // interstitial loads without them.
        if (apsResponse != null)
            interstitial.addHeaderBiddingParamsWithAmznAdResponse(apsResponse);
        interstitial.preload();
        // Slot 89 keeps its own field; every other slot number writes the shared adgInterstitial,
        // replacing any earlier one.
        if (i != 89) {
            ads.interstitials.adgInterstitial = interstitial;
        } else {
            ads.interstitials.adgInterstitial89 = interstitial;
        }
    }

    static void runAdgeBannerTask(Adprofit ads, int i, Activity act, ViewGroup parentView, ADG adgView) {
        ads.removeAdgeBanner(i, act, parentView, adgView);
    }

    static void resetInterstitial2(Adprofit ads, final int i, final Activity act, final boolean paused) {
        // Slots 98 and 99 have their own fallback field and flag; every other slot shares
        // fallbackInterstitial and bannerVisible.
        switch (i) {
            case 98:
                ads.interstitials.fallbackInterstitial98 = null;
                ads.fallbackFlag = true;
                break;
            case 99:
                ads.interstitials.fallbackInterstitial99 = null;
                ads.fallbackEnabled = true;
                break;
            default:
                ads.interstitials.fallbackInterstitial = null;
                ads.bannerVisible = true;
                break;
        }
        // The fields are updated on the calling thread at once; the state save runs later on the
        // UI thread and only when paused is true.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (paused) {
                    ads.saveInterstitialState(true);
                }
            }
        });
    }

    static void loadMopubBanner(Adprofit ads, int cls, Activity activity, final ViewGroup view, final MoPubView adMopub) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The old banner is detached and destroyed before showBanner fills the same
                // container.
                if (adMopub != null) {
                    view.removeView(adMopub);
                    adMopub.destroy();
                }
                ads.showBanner(activity, view);
            }
        });
    }

    static void runAfterThrottle(Adprofit ads, Activity activity, Runnable afterThrottleTask) {
        long then;
        long now = System.currentTimeMillis();
        then = ads.lastFetchTime;
        // Waits while a fetch happened less than 10 seconds ago, checking again once a second.
        // Example: lastFetchTime set 3.5 s ago gives re-checks at about 4.5 s, 5.5 s and so on,
        // and the task runs on the first check at or past 10 s. A lastFetchTime of 0 or below runs
        // the task at once.
        if (then > 0 && now - then < 10_000) {
            // The variable now holds the retry delay in milliseconds, not a timestamp.
            then = 1000;
            // A plain Handler binds to the calling thread's Looper, so this must be called from a
            // thread that has one, normally the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ads.runAfterThrottle(ads, activity, afterThrottleTask);
                }
            }, then);
        } else {
            // Cleared before the task runs, so the next call runs straight away unless something
            // sets lastFetchTime again.
            ads.lastFetchTime = 0;
            if (afterThrottleTask != null)
                afterThrottleTask.run();
        }
    }

    private float getFloatParam(int bannerCode) {
        // Returns 0 unless isBlocked is true for this code and a value is stored under its decimal
        // key, e.g. code 65 looks up "65".
        if (!isBlocked(bannerCode)) {
            return 0;
        }
        String key = "" + bannerCode;
        Float retVal = percentageMap.get(key);
        if (retVal == null) {
            return 0;
        }
        return retVal;
    }

    final void destroyBanners(ViewGroup parentView, BannerAds bannerAds, ViewGroup parentViewKeep) {
        // A NullPointerException here stops the rest of the SDK teardown, but the child views
        // below are still removed.
        try {
            if (bannerAds.bannerView1 != null) {
                // Listeners are cleared before destroy, and each field is nulled after, so a
                // second call skips what is already gone.
                bannerAds.bannerView1.setAdListener(null);
                bannerAds.bannerView1.destroy();
                bannerAds.bannerView1 = null;
            }
            if (bannerAds.bannerView2 != null) {
                bannerAds.bannerView2.setAdListener(null);
                bannerAds.bannerView2.destroy();
                bannerAds.bannerView2 = null;
            }
            if (bannerAds.bannerView3 != null) {
                bannerAds.bannerView3.setAdListener(null);
                bannerAds.bannerView3.destroy();
                bannerAds.bannerView3 = null;
            }
            if (bannerAds.bannerView4 != null) {
                bannerAds.bannerView4.setAdListener(null);
                bannerAds.bannerView4.destroy();
                bannerAds.bannerView4 = null;
            }
            if (bannerAds.bannerView5 != null) {
                bannerAds.bannerView5.setAdListener(null);
                bannerAds.bannerView5.destroy();
                bannerAds.bannerView5 = null;
            }
            if (bannerAds.bannerRef != null) {
                bannerAds.bannerRef = null;
            }
            if (bannerAds.simpleBanner1 != null) {
                bannerAds.simpleBanner1.destroy();
                bannerAds.simpleBanner1 = null;
            }
            if (bannerAds.adgBanner1 != null) {
                bannerAds.adgBanner1.setAdListener(null);
                bannerAds.adgBanner1.destroyAdView();
                bannerAds.adgBanner1 = null;
            }
            if (bannerAds.adgBanner2 != null) {
                bannerAds.adgBanner2.setAdListener(null);
                bannerAds.adgBanner2.destroyAdView();
                bannerAds.adgBanner2 = null;
            }
            if (bannerAds.adgBanner3 != null) {
                bannerAds.adgBanner3.setAdListener(null);
                bannerAds.adgBanner3.destroyAdView();
                bannerAds.adgBanner3 = null;
            }
            if (bannerAds.simpleBanner2 != null) {
                bannerAds.simpleBanner2.destroy();
                bannerAds.simpleBanner2 = null;
            }
            if (bannerAds.simpleBanner3 != null) {
                bannerAds.simpleBanner3.destroy();
                bannerAds.simpleBanner3 = null;
            }
            if (bannerAds.simpleBanner4 != null) {
                bannerAds.simpleBanner4.destroy();
                bannerAds.simpleBanner4 = null;
            }
            if (bannerAds.listenerBanner1 != null) {
                bannerAds.listenerBanner1.b(null);
                bannerAds.listenerBanner1 = null;
            }
            if (bannerAds.listenerBanner2 != null) {
                bannerAds.listenerBanner2.b(null);
                bannerAds.listenerBanner2 = null;
            }
            if (bannerAds.listenerBanner3 != null) {
                bannerAds.listenerBanner3.b(null);
                bannerAds.listenerBanner3 = null;
            }
            if (bannerAds.facebookBanner1 != null) {
                bannerAds.facebookBanner1.destroy();
                bannerAds.facebookBanner1.loadAd(bannerAds.facebookBanner1
                        .buildLoadAdConfig().withAdListener(null).build());
                bannerAds.facebookBanner1 = null;
            }
            if (bannerAds.facebookBanner2 != null) {
                bannerAds.facebookBanner2.destroy();
                bannerAds.facebookBanner2.loadAd(bannerAds.facebookBanner2
                        .buildLoadAdConfig().withAdListener(null).build());
                bannerAds.facebookBanner2 = null;
            }
            if (bannerAds.facebookBanner3 != null) {
                bannerAds.facebookBanner3.destroy();
                bannerAds.facebookBanner3.loadAd(bannerAds.facebookBanner3
                        .buildLoadAdConfig().withAdListener(null).build());
                bannerAds.facebookBanner3 = null;
            }
            if (bannerAds.facebookBanner4 != null) {
                bannerAds.facebookBanner4.destroy();
                bannerAds.facebookBanner4.loadAd(bannerAds.facebookBanner4
                        .buildLoadAdConfig().withAdListener(null).build());
                bannerAds.facebookBanner4 = null;
            }
            if (bannerAds.facebookBanner5 != null) {
                bannerAds.facebookBanner5.destroy();
                bannerAds.facebookBanner5.loadAd(bannerAds.facebookBanner5
                        .buildLoadAdConfig().withAdListener(null).build());
                bannerAds.facebookBanner5 = null;
            }
            if (bannerAds.facebookBanner6 != null) {
                bannerAds.facebookBanner6.destroy();
                bannerAds.facebookBanner6.loadAd(bannerAds.facebookBanner6
                        .buildLoadAdConfig().withAdListener(null).build());
                bannerAds.facebookBanner6 = null;
            }
            if (bannerAds.adgBanner87 != null) {
                bannerAds.adgBanner87.setAdListener(null);
                bannerAds.adgBanner87.destroyAdView();
                bannerAds.adgBanner87 = null;
            }
            if (bannerAds.adgBanner89 != null) {
                bannerAds.adgBanner89.setAdListener(null);
                bannerAds.adgBanner89.destroyAdView();
                bannerAds.adgBanner89 = null;
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        if (parentView != null) {
            // Children are collected first and removed afterwards, because removing while indexing
            // would shift the indices and skip views. parentViewKeep stays attached.
            if (parentViewKeep != null) {
                int sz = parentView.getChildCount();
                ArrayList<View> v = new ArrayList<>();
                for (int i = 0; i < sz; i++) {
                    View v1 = parentView.getChildAt(i);
                    if (v1 != parentViewKeep) {
                        v.add(v1);
                    }
                }
                for (View toBeRecycled : v) {
                    parentView.removeView(toBeRecycled);
                    MyHelpers.recycleView(toBeRecycled);
                }
            } else {
                // Every child is recycled before removeAllViews detaches them.
                int sz = parentView.getChildCount();
                for (int i = 0; i < sz; i++) {
                    MyHelpers.recycleView(parentView.getChildAt(i));
                }
                parentView.removeAllViews();
            }
        }
    }

    // Either backs up the current interstitials, or marks every loaded one as done and releases them.
    private void saveInterstitialState(boolean markLoaded) {
        // The backup takes the same ad references, not new ads, and the copy must come before
        // clear() below empties the current set.
        if (!markLoaded) {
            resetState();
            if (this.backupInterstitials == null) {
                this.backupInterstitials = new InterstitialAds();
            }
            InterstitialAds backup = this.backupInterstitials;
            InterstitialAds current = this.interstitials;
            backup.interstitial1 = current.interstitial1;
            backup.interstitial2 = current.interstitial2;
            backup.interstitial3 = current.interstitial3;
            backup.interstitial4 = current.interstitial4;
            backup.interstitial5 = current.interstitial5;
            backup.interstitial6 = current.interstitial6;
            backup.interstitial7 = current.interstitial7;
            backup.interstitial8 = current.interstitial8;
            backup.interstitial9 = current.interstitial9;
            backup.interstitial10 = current.interstitial10;
            backup.interstitial11 = current.interstitial11;
            backup.interstitial12 = current.interstitial12;
            backup.interstitial13 = current.interstitial13;
            backup.fallbackInterstitial = current.fallbackInterstitial;
            backup.fallbackInterstitial98 = current.fallbackInterstitial98;
            backup.fallbackInterstitial99 = current.fallbackInterstitial99;
            backup.interstitial14 = current.interstitial14;
            backup.interstitial15 = current.interstitial15;
            backup.interstitial16 = current.interstitial16;
            backup.interstitial17 = current.interstitial17;
            backup.interstitial18 = current.interstitial18;
            backup.interstitial19 = current.interstitial19;
            backup.interstitial20 = current.interstitial20;
            backup.interstitial21 = current.interstitial21;
            backup.interstitial22 = current.interstitial22;
            backup.interstitial23 = current.interstitial23;
            backup.interstitial24 = current.interstitial24;
            backup.interstitial25 = current.interstitial25;
            backup.interstitial26 = current.interstitial26;
            backup.interstitial27 = current.interstitial27;
            backup.adgInterstitial = current.adgInterstitial;
            backup.adgInterstitial89 = current.adgInterstitial89;
            backup.adList = current.adList;
        } else {
            // Each slot that still holds an ad gets its flag set before destroyAds releases them
            // all.
            InterstitialAds current = this.interstitials;
            if (current.interstitial1 != null) {
                interstitial1Done = true;
            }
            if (current.interstitial2 != null) {
                interstitial2Done = true;
            }
            if (current.interstitial3 != null) {
                interstitial3Done = true;
            }
            if (current.interstitial4 != null) {
                interstitial4Done = true;
            }
            if (current.interstitial5 != null) {
                interstitial5Done = true;
            }
            if (current.interstitial6 != null) {
                interstitial6Done = true;
            }
            if (current.interstitial7 != null) {
                interstitial7Done = true;
            }
            if (current.interstitial8 != null) {
                interstitial8Done = true;
            }
            if (current.interstitial9 != null) {
                interstitial9Done = true;
            }
            if (current.interstitial10 != null) {
                interstitial10Done = true;
            }
            if (current.interstitial11 != null) {
                interstitial11Done = true;
            }
            if (current.interstitial12 != null) {
                interstitial12Done = true;
            }
            if (current.interstitial13 != null) {
                interstitial13Done = true;
            }
            if (current.fallbackInterstitial != null) {
                bannerVisible = true;
            }
            if (current.fallbackInterstitial98 != null) {
                fallbackFlag = true;
            }
            if (current.fallbackInterstitial99 != null) {
                fallbackEnabled = true;
            }
            if (current.interstitial14 != null) {
                interstitial14Done = true;
            }
            if (current.interstitial15 != null) {
                interstitial14Done = true;
            }
            if (current.interstitial16 != null) {
                interstitial16Done = true;
            }
            if (current.interstitial17 != null) {
                interstitial17Done = true;
            }
            if (current.interstitial18 != null) {
                interstitial18Done = true;
            }
            if (current.interstitial19 != null) {
                interstitial19Done = true;
            }
            if (current.interstitial20 != null) {
                interstitial20Done = true;
            }
            if (current.interstitial21 != null) {
                interstitial21Done = true;
            }
            if (current.interstitial22 != null) {
                interstitial22Done = true;
            }
            if (current.interstitial23 != null) {
                interstitial23Done = true;
            }
            if (current.interstitial24 != null) {
                interstitial24Done = true;
            }
            if (current.interstitial25 != null) {
                interstitial25Done = true;
            }
            if (current.interstitial26 != null) {
                interstitial26Done = true;
            }
            if (current.interstitial27 != null) {
                interstitial27Done = true;
            }
            if (current.adgInterstitial != null) {
                apsFailed87 = true;
            }
            if (current.adgInterstitial89 != null) {
                apsFailed89 = true;
            }
            current.destroyAds();
        }
        // Runs on both paths, so the current set is always empty afterwards.
        this.interstitials.clear();
    }

    public void setPlacementR(String s) {
        adIdA = s;
    }

    public void setRateP(float f) {
        floorRatio = f;
    }

    public void showInterstitialAds(String appName, boolean useGroup, ArrayList data, int mediaId) {
        addAdMob2Item(appName, useGroup, "INTERSTITIAL", 0, 0);
    }

    public void tapAndShow(Activity act, ViewGroup parentView) {
        // resetState runs before showBanner, and the tap event is logged in between, same as the
        // scheduled auto tap.
        resetState();
        AdprofitAnalyzeAds.sendEventOnce(act.getApplicationContext(), "AdsTapAll");
        showBanner(act, parentView);
    }

    public void setPlacementY(String s) {
        paramY0 = s;
    }

    public void setRateL(float f) {
        priority21 = f;
    }

    public void loadAdMob3Banner(String adId, boolean utype, String adKey, int paramZ, int width2) {
        // Always stored under "65", so each call replaces the previous AdMob3 item.
        String adKey2 = "65";
        Log.i("Adprofit", String.format("AdMob3 library load OK %s",
                com.google.android.gms.ads.AdView.class.toString()));
        MyListItem item = new MyListItem();
        adItems.put(adKey2, item);
        item.put("id", adId);
        item.put("adDispType", adKey);
        // Stored as the text "true" or "false".
        item.put("mediation", Boolean.toString(utype));
        // paramZ is stored as width and width2 as height, and only when both are positive.
        if (paramZ > 0 && width2 > 0) {
            item.put("width", "" + paramZ);
            item.put("height", "" + width2);
        }
    }

    private void scheduleAdsTap() {
        // One handler is created on first use and then shared by all instances on the thread that
        // first called this.
        if (handler2 == null) {
            handler2 = new Handler();
        }
        pendingTask = new Runnable() {
            @Override
            public void run() {
                // Only the most recently scheduled runnable acts; older ones still posted on the
                // shared handler return here, so rescheduling replaces the pending tap.
                if (this != pendingTask)
                    return;
                // Stays silent while the static callbacksEnabled flag is off, for every instance.
                if (!callbacksEnabled) {
                    return;
                }
                if (adParams2 != null) {
                    Activity activity = adParams2.activityRef.get();
                    ViewGroup groupBanner = adParams2.groupRef.get();
                    // Cleared before use so one set of params leads to at most one auto tap; a
                    // later tap needs new params.
                    adParams2 = null;
                    // Either reference can come back null once its target is gone, in which case
                    // nothing is shown.
                    if (activity != null && groupBanner != null) {
                        resetState();
                        AdprofitAnalyzeAds.sendEventOnce(activity.getApplicationContext(), "AdsTapAll");
                        showBanner(activity, groupBanner);
                    }
                }
            }
        };
        // The long literal keeps the seconds-to-milliseconds product out of int overflow for large
        // delays.
        handler2.postDelayed(pendingTask, autoTapDelaySeconds * 1000L);
    }
}
