package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import com.elvovia.ad.m;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.MediationExtrasReceiver;
import com.socdm.d.adgeneration.ADG;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.ixvomex.ad.util.MyListItem;
import net.zucks.view.AdBanner;

/**
 * 広告連鎖クラス
 */
public class Adprofit {
    private static Handler sharedHandler;
    private static Runnable sharedRunnable;
    private static boolean sharedFlag;
    static private final HashMap<String,Integer> adTypeCodes;
    AdprofitCallback callback;
    private String appId;
    private int adPriorityIndex = 0;
    private int counter;
    private boolean defaultEnabled = true;
    boolean active;
    boolean firstState;
    boolean secondState;
    private boolean firstOption;
    private boolean secondOption;
    private boolean thirdOption;
    private String slotKey = "*";
    private String slotType = "*";
    private String slotAdType = "*";
    private String slotDisplayType = "*";
    private String adTypeOverride = "*";
    private HashMap<String,String[]> adParams;
    private HashMap<String,String> localeFilters;
    private HashMap<String,String[]> paramMap = new HashMap<>();
    private HashMap<String,MyListItem> adItems = new HashMap<>();
    private String ageFilter = "*";
    private String idFilter = "*";
    private String keyFilter = "*";
    private String unitFilter = "*";
    private String controlParam = "*";
    private AdObjectParams adObjectParams;
    private String fanDescriptionColor = "*";
    private String locationFilter = "*";
    private String secondaryFilter = "*";
    private String primaryFilter = "*";
    private float nendInterstitialRatio = -1;
    private float priority = -1;
    private float floorRatio = -1;
    private float extraRatio = -1;
    private float secondMinRatio = -1;
    private float minRatio = -1;
    private float minimumDelay = -1;
    private String secondAppId;
    private Class<? extends MediationExtrasReceiver> extrasReceiverClass;
    private Bundle extrasBundle;
    private Class<? extends MediationExtrasReceiver> fallbackExtrasClass;
    private Bundle mediationExtras;
    private Handler handler;
    private Runnable handlerRunnable;
    private Runnable firstTask;
    private Runnable secondTask;
    long lastFetchTime;
    public InterstitialAds interstitials = new InterstitialAds();
    protected InterstitialAds secondInterstitials;
    BannerAds banners = new BannerAds();

    /**
     * AdGeneration広告グループを追加する。
     * @param groupId 広告グループID
     * @param locationId ロケーションID
     * @param adWidth 広告幅
     * @param adHeight 広告高さ
     * @param kind 広告種類
     */
    public void addAdGeneration(int groupId, String locationId, int adWidth, int adHeight, String kind) {
        addAdGenerationItem(groupId, locationId, adWidth, adHeight, false, kind);
    }

    /**
     * WebViewを追加する。
     * @param url アドレス
     * @param kind 広告種類
     * @param adWidth 広告幅
     * @param adHeight 広告高さ
     */
    public void addWebView(String url, String kind, int adWidth, int adHeight) {
        Log.i("Adprofit", String.format("WebView 9 ok"));
        MyListItem item = new MyListItem();
        // Stored under a fixed key, so a second WebView call replaces the first. Unlike the other
        // add methods, width and height are always stored, including zero. Because of string
        // concatenation, a null url is stored as the text "null".
        adItems.put("54", item);
        item.put("url", "" + url);
        item.put("width", "" + adWidth);
        item.put("height", "" + adHeight);
        item.put("adDispType", kind);
    }

    public void setSlotAdType(String param) {
        this.slotAdType = param;
    }

    public void setPriority(float param) {
        this.priority = param;
    }

    /**
     * AdGeneration広告グループを追加する。
     * @param groupId 広告グループID
     * @param locationId ロケーションID
     * @param adWidth 広告幅
     * @param adHeight 広告高さ
     * @param fullScreen フルスクリーン
     * @param kind 広告種類
     */
    public void addAdGenerationItem(int groupId, String locationId, int adWidth, int adHeight, boolean fullScreen, String kind) {
        Log.i("Adprofit", String.format("AdGeneration library load OK %s", ADG.class.toString()));
        String adGroupId = "" + groupId;
        MyListItem item = new MyListItem();
        // Keyed by the group ID as text. Distinct groups coexist, and adding the same groupId
        // again replaces that group's item. The item is put in the map before it is filled, which
        // is harmless because the map holds the same reference.
        adItems.put(adGroupId, item);
        item.put("locationId", locationId);
        item.put("isFullScreen", Boolean.toString(fullScreen));
        item.put("adDispType", kind);
        // A size is stored only when both dimensions are positive. Passing 0 for either leaves
        // both keys absent.
        if (adWidth > 0 && adHeight > 0) {
            item.put("width", "" + adWidth);
            item.put("height", "" + adHeight);
        }
    }

    /**
     * Zucks広告グループを追加する。
     * @param mediaId メディアID
     * @param adWidth 広告幅
     * @param adHeight 広告高さ
     * @param fullScreen フルスクリーン
     * @param kind 広告種類
     */
    public void addZucksItem(String mediaId, int adWidth, int adHeight, boolean fullScreen, String kind) {
        Log.i("Adprofit", String.format("zucks library load OK %s", AdBanner.class.toString()));
        MyListItem item = new MyListItem();
        // Fixed key, so only one Zucks item exists. Each call replaces the previous one.
        adItems.put("56", item);
        item.put("mediaId", mediaId);
        item.put("isFullScreen", Boolean.toString(fullScreen));
        item.put("adDispType", kind);
        if (adWidth > 0 && adHeight > 0) {
            item.put("width", "" + adWidth);
            item.put("height", "" + adHeight);
        }
    }

    public void setSlotDisplayType(String param) {
        this.slotDisplayType = param;
    }

    public void setMinimumDelay(float param) {
        this.minimumDelay = param;
    }

    /**
     * AdMob広告グループを追加する。
     * @param adId 広告ID
     * @param mediation メディエーション
     * @param kind 広告種類
     * @param adWidth 広告幅
     * @param adHeight 広告高さ
     */
    public void addAdMobItem(String adId, boolean mediation, String kind, int adWidth, int adHeight) {
        Log.i("Adprofit", String.format("AdMob library load OK %s", AdView.class.toString()));
        MyListItem item = new MyListItem();
        // Fixed key, shared with addAdMobInterstitial. Whichever of the two is called last wins.
        adItems.put("1", item);
        item.put("id", adId);
        item.put("mediation", Boolean.toString(mediation));
        item.put("adDispType", kind);
        if (adWidth > 0 && adHeight > 0) {
            item.put("width", "" + adWidth);
            item.put("height", "" + adHeight);
        }
    }

    /**
     * デフォルト表示を許可するかどうか。既定値=true。
     * @param param デフォルト表示を許可するかどうか。
     */
    public void setDefaultEnabled(boolean param) {
        this.defaultEnabled = param;
    }

    public void setPrimaryFilter(String param) {
        this.primaryFilter = param;
    }

    public void setMinRatio(float param) {
        this.minRatio = param;
    }

    /**
     * AdMobインタースティシャル広告グループを追加する。
     * @param adId 広告ID
     * @param mediation メディエーション
     * @param list 未使用
     * @param option 未使用
     */
    public void addAdMobInterstitial(String adId, boolean mediation, ArrayList list, int option) {
        // list and option are ignored. Passing 0, 0 means no size is stored. This replaces any
        // AdMob banner item added with addAdMobItem.
        addAdMobItem(adId, mediation, "INTERSTITIAL", 0, 0);
    }

    /**
     * メディエーションextras情報とフォールバックextra処理クラスを設定する。
     * @param fallbackClass MediationExtrasReceiverインターフェイスを実装したクラス。
     * @param bundle メディエーションextras情報を保存したBundleオブジェクト。
     */
    public void setMediationExtras(Class<? extends MediationExtrasReceiver> fallbackClass, Bundle bundle) {
        this.fallbackExtrasClass = fallbackClass;
        this.mediationExtras = bundle;
    }

    public void setSecondaryFilter(String param) {
        this.secondaryFilter = param;
    }

    public void setSecondMinRatio(float param) {
        this.secondMinRatio = param;
    }

    /**
     * AdMob2広告グループを追加する。
     * @param adId 広告ID
     * @param mediation メディエーション
     * @param kind 広告種類
     * @param adWidth 広告幅
     * @param adHeight 広告高さ
     */
    public void addAdMob2Item(String adId, boolean mediation, String kind, int adWidth, int adHeight) {
        Log.i("Adprofit", String.format("AdMob2 library load OK %s", AdView.class.toString()));
        MyListItem item = new MyListItem();
        // Fixed key, separate from addAdMobItem, so one AdMob and one AdMob2 item can coexist.
        adItems.put("24", item);
        item.put("id", adId);
        item.put("adDispType", kind);
        item.put("mediation", Boolean.toString(mediation));
        if (adWidth > 0 && adHeight > 0) {
            item.put("width", "" + adWidth);
            item.put("height", "" + adHeight);
        }
    }

    /**
     * インタースティシャル広告を表示する。
     * @param activity 現在のActivityオブジェクト。
     * @param useCache trueの場合、最短表示間隔を無視する
     * @return 広告を表示した場合はtrue, それ以外はfalse
     */
    public boolean showInterstitial(Activity activity, boolean useCache) {
        // Only one interstitial may be on screen at a time. This check comes before the config
        // reload and the interval test, so a call made while one is showing has no side effects.
        if (interstitials.showing) {
            return false;
        }
        loadConfigIfStale(activity, null);
        long currentTime = System.currentTimeMillis();
        // 既に直前にインタースティシャルを表示しているなら失敗
        if(!useCache && currentTime - InterstitialAds.lastShownTime < interstitials.minInterval) {
            return false;
        }
        // The branch order sets network priority: the first eligible slot is shown and the rest
        // are skipped. For the five AdMob slots, a non-null field alone makes the slot eligible.
        if(interstitials.adMobInterstitial1 != null) {
            // Each branch records lastShownTime before showing. The interval then starts even if
            // the network's show call does nothing.
            InterstitialAds.lastShownTime = currentTime;
            interstitials.adMobInterstitial1.show(null);
            saveInterstitialState(false);
        } else if(interstitials.adMobInterstitial2 != null) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.adMobInterstitial2.show(null);
            saveInterstitialState(false);
        } else if(interstitials.adMobInterstitial3 != null) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.adMobInterstitial3.show(null);
            saveInterstitialState(false);
        } else if(interstitials.adMobInterstitial4 != null) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.adMobInterstitial4.show(null);
            saveInterstitialState(false);
        } else if(interstitials.adMobInterstitial5 != null) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.adMobInterstitial5.show(null);
            saveInterstitialState(false);
        } else if(interstitials.nendInterstitial != null && interstitials.nendInterstitial.loaded) {
            InterstitialAds.lastShownTime = currentTime;
            // Copy the field into a final local so the delayed task shows this instance even if
            // the field is replaced within the second.
            final MyNendInterstitial nendInterstitial = interstitials.nendInterstitial;
            // 1秒後に表示する
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    nendInterstitial.show();
                }
            }, 1000L);
            saveInterstitialState(false);
        } else if(interstitials.nendVideo1 != null && interstitials.nendVideo1.isLoaded()) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.nendVideo1.showAd(activity);
            saveInterstitialState(false);
        } else if(interstitials.nendVideo2 != null && interstitials.nendVideo2.isLoaded()) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.nendVideo2.showAd(activity);
            saveInterstitialState(false);
        } else if(interstitials.nendVideo3 != null && interstitials.nendVideo3.isLoaded()) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.nendVideo3.showAd(activity);
            saveInterstitialState(false);
        } else if(interstitials.imobileSpotId != null) {
            InterstitialAds.lastShownTime = currentTime;
            jp.co.imobile.sdkads.android.h.r(activity, interstitials.imobileSpotId);
            saveInterstitialState(false);
        } else if(interstitials.maioInterstitial1 != null && interstitials.maioInterstitial1.isReady()) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.maioInterstitial1.show();
            saveInterstitialState(false);
        } else if(interstitials.maioInterstitial2 != null && interstitials.maioInterstitial2.isReady()) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.maioInterstitial2.show();
            saveInterstitialState(false);
        } else if(interstitials.maioInterstitial3 != null && interstitials.maioInterstitial3.isReady()) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.maioInterstitial3.show();
            saveInterstitialState(false);
        } else if(interstitials.tapjoyInterstitial1 != null && interstitials.tapjoyInterstitial1.isAdReady()) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.tapjoyInterstitial1.showAd();
            saveInterstitialState(false);
        } else if(interstitials.tapjoyInterstitial2 != null && interstitials.tapjoyInterstitial2.isAdReady()) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.tapjoyInterstitial2.showAd();
            saveInterstitialState(false);
        } else if(interstitials.tapjoyInterstitial3 != null && interstitials.tapjoyInterstitial3.isAdReady()) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.tapjoyInterstitial3.showAd();
            saveInterstitialState(false);
        } else if(interstitials.adprofitInterstitial != null && interstitials.adprofitInterstitial.adView != null) {
            InterstitialAds.lastShownTime = currentTime;
            AdprofitInterstitial.launchActivity(interstitials.adprofitInterstitial);
            saveInterstitialState(false);
        } else if(interstitials.zucksInterstitial != null && interstitials.zucksInterstitial.isLoaded()) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.zucksInterstitial.show();
            saveInterstitialState(false);
        } else if(interstitials.zucksFullscreenInterstitial != null && interstitials.zucksFullscreenInterstitial.isLoaded()) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.zucksFullscreenInterstitial.show();
            saveInterstitialState(false);
        } else if(interstitials.adgInterstitial1 != null) {
            InterstitialAds.lastShownTime = currentTime;
            if(interstitials.adgInterstitial1.show()) {
                runShowCallback();
            }
            saveInterstitialState(false);
        } else if(interstitials.adgInterstitial2 != null) {
            InterstitialAds.lastShownTime = currentTime;
            if(interstitials.adgInterstitial2.show()) {
                runShowCallback();
            }
            saveInterstitialState(false);
        } else if(interstitials.adgInterstitial3 != null) {
            InterstitialAds.lastShownTime = currentTime;
            if(interstitials.adgInterstitial3.show()) {
                runShowCallback();
            }
            saveInterstitialState(false);
        } else if(interstitials.moPubInterstitial1 != null && interstitials.moPubInterstitial1.isReady()) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.moPubInterstitial1.show();
            saveInterstitialState(false);
        } else if(interstitials.moPubInterstitial2 != null && interstitials.moPubInterstitial2.isReady()) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.moPubInterstitial2.show();
            saveInterstitialState(false);
        } else if(interstitials.moPubInterstitial3 != null && interstitials.moPubInterstitial3.isReady()) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.moPubInterstitial3.show();
            saveInterstitialState(false);
        } else if(interstitials.fiveInterstitial1 != null && interstitials.fiveInterstitial1.c() == m.LOADED) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.fiveInterstitial1.d();
            saveInterstitialState(false);
        } else if(interstitials.fiveInterstitial2 != null && interstitials.fiveInterstitial2.c() == m.LOADED) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.fiveInterstitial2.d();
            saveInterstitialState(false);
        } else if(interstitials.fiveInterstitial3 != null && interstitials.fiveInterstitial3.c() == m.LOADED) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.fiveInterstitial3.d();
            saveInterstitialState(false);
        } else if(interstitials.facebookInterstitial1 != null && interstitials.facebookInterstitial1.isAdLoaded()) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.facebookInterstitial1.show();
            saveInterstitialState(false);
        } else if(interstitials.facebookInterstitial2 != null && interstitials.facebookInterstitial2.isAdLoaded()) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.facebookInterstitial2.show();
            saveInterstitialState(false);
        } else if(interstitials.facebookInterstitial3 != null && interstitials.facebookInterstitial3.isAdLoaded()) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.facebookInterstitial3.show();
            saveInterstitialState(false);
        } else if(interstitials.adgInterstitial4 != null && interstitials.adgInterstitial4.isReady()) {
            InterstitialAds.lastShownTime = currentTime;
            if(interstitials.adgInterstitial4.show()) {
                runShowCallback();
            }
            saveInterstitialState(false);
        } else if(interstitials.adgInterstitial5 != null && interstitials.adgInterstitial5.isReady()) {
            InterstitialAds.lastShownTime = currentTime;
            if(interstitials.adgInterstitial5.show()) {
                runShowCallback();
            }
            saveInterstitialState(false);
        } else {
            // No slot was ready. If a fetch time has been recorded, fail quietly without running
            // the fallback below.
            if (lastFetchTime > 0) {
                return false;
            }
            // Fallback path: clear every slot, restart the cycle, mark the fallback as used, send
            // the "AdsTapAll" event once and show a banner. The method still returns false,
            // because no interstitial was shown here.
            interstitials.clearAll();
            System.currentTimeMillis();
            long baseTime = interstitials.baseTime;
            interstitials.restart();
            saveInterstitialState(false);
            interstitials.fallbackUsed = true;
            resetState();
            AdprofitAnalyzeAds.sendEventOnce(activity.getApplicationContext(), "AdsTapAll");
            showBanner(activity, null);
            return false;
        }
        // Reached only when a branch above was taken, even if that network's show did nothing.
        return true;
    }

    /**
     * WebView that swallows NullPointerException from these two calls only. When one is swallowed,
     * the load or stop silently does not happen. Every other exception still propagates.
     */
    static class AdprofitWebView extends WebView {
        public AdprofitWebView(Context context) {
            super(context);
        }

        @Override
        public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            try {
                super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            } catch (NullPointerException e) {
                // WebView内部のNullPointerExceptionを無視する
            }
        }

        @Override
        public void stopLoading() {
            try {
                super.stopLoading();
            } catch (NullPointerException e) {
                // WebView内部のNullPointerExceptionを無視する
            }
        }
    }

    /**
     * インタースティシャル広告をAdprofitInterstitialActivityで表示する。
     */
    protected static class AdprofitInterstitial {
        // 表示中のインスタンス
        protected static AdprofitInterstitial currentInstance;
        // 読み込み済みの広告ビュー
        protected View adView;
        /**
         * When true, a view arriving in onAdViewLoaded is shown immediately instead of waiting for
         * showInterstitial.
         */
        private boolean pendingShow;
        /**
         * Weak references, so a pending interstitial keeps neither the Adprofit nor the Activity
         * alive. Every use checks for null and does nothing if either is gone.
         */
        private WeakReference<Adprofit> adprofitRef;
        private WeakReference<Activity> activityRef;

        /**
         * Holds the interstitial weakly for the same reason. Callbacks after it has been collected
         * are ignored.
         */
        private static class LoadedCallback {
            private WeakReference<AdprofitInterstitial> interstitialRef;

            public LoadedCallback(AdprofitInterstitial interstitial) {
                this.interstitialRef = new WeakReference(interstitial);
            }

            protected void onLoaded() {
                AdprofitInterstitial interstitial = this.interstitialRef.get();
                if (interstitial != null) {
                    Adprofit adprofit = interstitial.adprofitRef.get();
                    Activity activity = interstitial.activityRef.get();
                    if (adprofit != null && activity != null) {
                        // Both references must still be live. Otherwise the loaded state is not
                        // saved and no banner is shown.
                        adprofit.saveInterstitialState(true);
                        adprofit.showBanner(activity, null);
                    }
                }
            }

            protected void onAdViewLoaded(View child, int position) {
                AdprofitInterstitial interstitial = this.interstitialRef.get();
                if (interstitial != null) {
                    new StringBuilder().append("loaded interstitial adView ").append(interstitial.adView).toString();
                    Adprofit adprofit;
                    // Store the view first. launchActivity and showInterstitial rely on adView
                    // being set.
                    interstitial.adView = child;
                    if (interstitial.pendingShow) {
                        // Record the show time before launching, so the interval check in
                        // showInterstitial counts from this automatic show.
                        InterstitialAds.lastShownTime = System.currentTimeMillis();
                        AdprofitInterstitial.launchActivity(interstitial);
                        adprofit = interstitial.adprofitRef.get();
                        Activity activity = interstitial.activityRef.get();
                        if (adprofit != null && activity != null) {
                            resetAds(adprofit);
                            // When fallbackDisabled is set, the ads are reset but state is not
                            // reset and no banner or event follows.
                            if (!adprofit.interstitials.fallbackDisabled) {
                                adprofit.resetState();
                                AdprofitAnalyzeAds.sendEventOnce(activity.getApplicationContext(), "AdsTapAll");
                                adprofit.showBanner(activity, null);
                            }
                        }
                    }
                }
            }
        }

        AdprofitInterstitial(Adprofit adprofit, Activity activity) {
            this.adprofitRef = new WeakReference(adprofit);
            this.activityRef = new WeakReference(activity);
        }

        // Activity起動
        static void launchActivity(AdprofitInterstitial adprofitInterstitial) {
            // Does nothing if the Activity or the Adprofit has been collected. In that case
            // showing stays false and currentInstance is unchanged.
            Activity activity = adprofitInterstitial.activityRef.get();
            if (activity != null) {
                Intent intent = new Intent(activity, AdprofitInterstitialActivity.class);
                Adprofit adprofit = adprofitInterstitial.adprofitRef.get();
                if (adprofit != null) {
                    // Set showing and currentInstance before startActivity, so the new Activity
                    // can read the instance and showInterstitial refuses to show another
                    // meanwhile.
                    adprofit.interstitials.showing = true;
                    // Static, so only one interstitial can be current. A later launch overwrites
                    // the earlier one.
                    currentInstance = adprofitInterstitial;
                    activity.startActivity(intent);
                }
            }
        }

        // Activityに通知
        protected void notifyClosed() {
            // No-op once the Adprofit has been collected.
            Adprofit adprofit = this.adprofitRef.get();
            if (adprofit != null) {
                adprofit.runDismissCallback();
            }
        }

        // Activityに通知
        protected void notifyOpened() {
            Adprofit adprofit = this.adprofitRef.get();
            if (adprofit != null) {
                adprofit.runShowCallback();
            }
        }

        // 表示状態設定
        protected void setShowing(boolean visible) {
            Adprofit adprofit = this.adprofitRef.get();
            if (adprofit != null) {
                adprofit.interstitials.showing = visible;
                // Updated on both open and close, so after a close the minimum interval counts
                // from the moment it was dismissed.
                InterstitialAds.lastShownTime = System.currentTimeMillis();
                if (!visible) {
                    // Cleared only on hide, and only while the Adprofit is still reachable.
                    currentInstance = null;
                }
            }
        }
    }
}
