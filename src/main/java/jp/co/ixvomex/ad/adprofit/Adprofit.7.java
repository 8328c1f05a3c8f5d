package jp.co.ixvomex.ad.adprofit;

import android.os.Handler;
import app.util.StringUtil;
import com.elvovia.ad.m;
import java.util.HashMap;

import jp.co.ixvomex.ad.util.MyListItem;

/**
 *  Adprofitの広告ロード取得情報を集約管理するクラス
 */
public class Adprofit {
    /**
     * These three fields are static and shared by every Adprofit instance.
     */
    private static Runnable pendingTask;
    private static Handler handler2;
    private static boolean callbacksEnabled;

    boolean bannerReady;
    private boolean bannerEnabled;
    private boolean downloadInProgress;
    private boolean fiveCorpEnabled;
    private boolean failedCode22;
    boolean amoadEnabled;
    private boolean bannerLoaded;
    private boolean bannerLoaded2;
    private boolean adFailed;
    private boolean failedCode25;
    private boolean failedCode29;
    private boolean failedCode46;
    private boolean failedCode47;
    private boolean failedCode49;
    private boolean failedCode51;
    private boolean failedCode52;
    private boolean failedCode53;
    private boolean failedCode54;
    private boolean failedCode55;
    private boolean fallbackFlag;
    private boolean fallbackEnabled;
    boolean hasAdSlotA2;
    private boolean hasAdSlotQ;
    private boolean hasAdSlotR;
    private boolean apsFailed87;
    private boolean apsFailed89;
    boolean adSizeFixed;
    boolean dfpEnabled2;
    private boolean dfpEnabled;
    boolean fanEnabled;
    boolean failedCode64;
    boolean amazonEnabled;
    boolean appBankEnabled;
    boolean adGenEnabled;
    boolean appWallEnabled;
    boolean imobileEnabled;
    boolean nendEnabled;
    private boolean adGenPending80;
    private boolean adGenPending81;
    private boolean adGenPending82;
    boolean fiveInterstitial112Failed;
    boolean autoShowEnabled;
    private boolean bannerVisible;
    boolean bannerDisplayed;
    boolean active;
    boolean fbFailed74;
    boolean fbFailed75;
    boolean hasAdSlotH;
    boolean adParamsReady;
    boolean hasAdSlotA;
    private int adSlotType;
    private int adSlotSubType;
    private Handler handler;
    private Runnable delayedTask;
    private Runnable bannerTask;
    private Runnable bannerTask2;
    private HashMap<String, MyListItem> adItems = new HashMap<String, MyListItem>();
    private HashMap<String, String[]> adSettings = new HashMap<String, String[]>();
    
    public InterstitialAds interstitials = new InterstitialAds();
    protected InterstitialAds backupInterstitials;
    private HashMap<String, String[]> adParams;
    
    BannerAds bannerAds = new BannerAds();
    BannerAds bannerAds2 = new BannerAds();

    /**
     * Every floor starts at -1 until its setter runs. The setters store any value as given,
     * negative ones included.
     */
    private float priceFloor0 = -1.0F;
    private float priceFloor1 = -1.0F;
    private float priceFloor2 = -1.0F;
    private float priceFloor3 = -1.0F;
    private float priceFloor4 = -1.0F;
    private float priceFloor5 = -1.0F;
    private float priceFloor6 = -1.0F;
    private float priceFloor7 = -1.0F;
    private float priceFloor8 = -1.0F;

    /**
     * Every ad id starts as "*". The setters store the value as given, null included.
     */
    private String adIdK = "*";
    private String adIdC = "*";
    private String adIdE = "*";
    private String adIdF = "*";
    private String adIdG = "*";
    private String adIdH = "*";
    private String adIdI = "*";
    private String adIdJ = "*";
    private String adIdD = "*";
    private String adIdL = "*";
    private String adIdM = "*";
    private String adIdN = "*";
    private String adIdA = "*";
    private String adIdB = "*";
    private String adIdO = "*";
    private String adIdP = "*";
    
    /**
     * Adprofitから情報取得するadTypeか判定
     * @param adType
     * @return 登録済みの広告情報があり、対応するフラグが立っていない場合 true
     */
    public boolean isBlocked(int adType) {
        // An item is found by a key built from adType; the record methods store under keys such as
        // "46", "47", "55" and "23". A missing or empty item returns false whatever the flags are.
        MyListItem curItem = adItems.get(StringUtil.concatStringInt("", adType));
        if (curItem == null || curItem.size() <= 0) {
            return false;
        }
        // Each listed type returns false once its own flag is set. A type not listed here always
        // returns true when it has a non-empty item.
        switch (adType) {
        case 4: if (bannerReady) return false;  break;
        case 48: if (bannerLoaded) return false;  break;
        case 50: if (adFailed) return false;  break;
        case 12: if (fanEnabled) return false;  break;
        case 63: if (hasAdSlotQ) return false; break;
        case 64: if (failedCode64) return false; break;
        case 65: if (hasAdSlotA) return false; break;
        case 68: if (hasAdSlotH) return false; break;
        case 79: if (hasAdSlotA2) return false; break;
        case 89: if (apsFailed89) return false; break;
        case 21: if (amazonEnabled) return false;  break;
        case 22: if (failedCode22) return false; break;
        case 24: if (amoadEnabled) return false;  break;
        case 25: if (failedCode25) return false; break;
        case 45: if (appBankEnabled) return false; break;
        case 23: if (dfpEnabled) return false;  break;
        case 56: if (dfpEnabled2) return false;  break;
        case 76: if (adGenEnabled) return false;  break;
        case 77: if (appWallEnabled) return false;  break;
        case 87: if (apsFailed87) return false; break;
        case 83: if (imobileEnabled) return false;  break;
        case 16: if (nendEnabled) return false;  break;
        case 101: if (adSizeFixed) return false;  break;
        case 80: if (adGenPending80) return false; break;
        case 81: if (adGenPending81) return false; break;
        case 46: if (failedCode46) return false; break;
        case 47: if (failedCode47) return false; break;
        case 49: if (failedCode49) return false; break;
        case 51: if (failedCode51) return false; break;
        case 52: if (failedCode52) return false; break;
        case 53: if (failedCode53) return false; break;
        case 54: if (failedCode54) return false; break;
        case 55: if (failedCode55) return false; break;
        case 112: if (fiveInterstitial112Failed) return false; break;
        case 78: if (autoShowEnabled) return false;  break;
        case 29: if (failedCode29) return false; break;
        case 93: if (bannerEnabled) return false; break;
        case 67: if (active) return false; break;
        case 1: if (bannerDisplayed) return false; break;
        case 43: if (bannerVisible) return false; break;
        case 74: if (fbFailed74) return false; break;
        case 75: if (fbFailed75) return false; break;
        case 73: if (adParamsReady) return false; break;
        case 82: if (adGenPending82) return false; break;
        case 94: if (downloadInProgress) return false; break;
        case 95: if (fiveCorpEnabled) return false; break;
        case 96: if (hasAdSlotR) return false; break;
        case 97: if (bannerLoaded2) return false; break;
        case 98: if (fallbackFlag) return false; break;
        case 99: if (fallbackEnabled) return false; break;
        default: break;
        }
        return true;
    }

    public void setAdIdA(String adId) {
        adIdA = adId;
    }

    public void setAdIdB(String adId) {
        adIdB = adId;
    }
    
    public void setAdIdC(String adId) {
        adIdC = adId;
    }
        
    public void setAdIdD(String adId) {
        adIdD = adId;
    }

    public void setAdIdE(String adId) {
        adIdE = adId;
    }

    public void setAdIdF(String adId) {
        adIdF = adId;
    }
    
    public void setPriceFloor0(float floor) {
    	priceFloor0 = floor;
    }

    public void setPriceFloor1(float floor) {
    	priceFloor1 = floor;
    }

    public void setPriceFloor2(float floor) {
    	priceFloor2 = floor;
    }

    public void setPriceFloor3(float floor) {
    	priceFloor3 = floor;
    }
    
    public void setPriceFloor4(float floor) {
    	priceFloor4 = floor;
    }

    public void setPriceFloor5(float floor) {
    	priceFloor5 = floor;
    }

    public void setPriceFloor6(float floor) {
    	priceFloor6 = floor;
    }

    public void setPriceFloor7(float floor) {
    	priceFloor7 = floor;
    }

    public void setPriceFloor8(float floor) {
    	priceFloor8 = floor;
    }

    public void setAdIdG(String adId) {
        adIdG = adId;
    }

    public void setAdIdH(String adId) {
        adIdH = adId;
    }

    public void setAdIdI(String adId) {
        adIdI = adId;
    }

    public void setAdIdJ(String adId) {
        adIdJ = adId;
    }

    public void setAdSlotType(int adSlotType) {
        this.adSlotType = adSlotType;
    }

    public void recordWebView1(String url, String disp, int width, int height) {
        MyListItem data = StringUtil.logFormat("WebView 1 ok", new Object[] {}, "Adprofit");
        // The map keeps a reference to this item, so the setValue calls below still update the
        // registered entry. Each call replaces any earlier item under the same key.
        adItems.put("46", data);
        // The inner call runs first, so url goes in before width, and the value of the width call
        // is what gets stored under "height". Because of "" + url, a null url becomes the text
        // "null" rather than null.
        data.setValue("height", StringUtil.putItemAndConcat(data, "width", StringUtil.putItemAndConcat(data, "url", "" + url, "", width), "", height));
        data.setValue("adDispType", disp);
    }
    public void recordWebView2(String url, String disp, int width, int height) {
        MyListItem data = StringUtil.logFormat("WebView 2 ok", new Object[] {}, "Adprofit");
        adItems.put("47", data);
        data.setValue("height", StringUtil.putItemAndConcat(data, "width", StringUtil.putItemAndConcat(data, "url", "" + url, "", width), "", height));
        data.setValue("adDispType", disp);
    }
    public void recordWebView10(String url, String disp, int width, int height) {
        MyListItem data = StringUtil.logFormat("WebView 10 ok", new Object[] {}, "Adprofit");
        adItems.put("55", data);
        data.setValue("height", StringUtil.putItemAndConcat(data, "width", StringUtil.putItemAndConcat(data, "url", "" + url, "", width), "", height));
        data.setValue("adDispType", disp);
    }

    public void recordNendBanner(String url, int width, int height) {
        MyListItem data = StringUtil.logFormat("nend web load OK", new Object[] {}, "Adprofit");
        adItems.put("23", data);
        data.setValue("height", StringUtil.putItemAndConcat(data, "width", StringUtil.putItemAndConcat(data, "url", "" + url, "", width), "", height));
        data.setValue("adDispType", "BANNER");
    }

    /**
     * This passes the fixed type 43, which isBlocked checks against bannerVisible. Types 98 and 99
     * below are handled the same way.
     */
    public void loadAdType43(final String title, final String plix, final String adId) {
        loadTapjoyPlacement(43, title, plix, adId);
    }

    /**
     * Height is passed before width, in the same order these parameters are declared.
     */
    public void loadAdType94(final int addDispType, final String title, final int height, final int width, final String adId) {
        loadNendVideo(94, addDispType, title, height, width, adId);
    }
    public void loadAdType95(final int addDispType, final String title, final int height, final int width, final String adId) {
        loadNendVideo(95, addDispType, title, height, width, adId);
    }
    public void loadAdType98(final String title, final String plix, final String adId) {
        loadTapjoyPlacement(98, title, plix, adId);
    }
    public void loadAdType99(final String title, final String plix, final String adId) {
        loadTapjoyPlacement(99, title, plix, adId);
    }

    /**
     * This compares references, so an equal but separate Runnable gives false, and passing null
     * gives true while delayedTask is unset.
     */
    public boolean isDelayedTask(Runnable task) {
        return task == delayedTask;
    }
    
    /**
     * 表示中の広告を停止する
     */
    public void release() {
        // This flag is static, so turning it off here disables callbacks for all instances, and
        // reset never turns it back on.
        callbacksEnabled = false;

        if(pendingTask != null) {
            // handler2 and pendingTask are static, so one release stops the task for every
            // instance; handler2 must be non-null whenever pendingTask is set, or this line
            // throws.
            handler2.removeCallbacks(pendingTask);
            pendingTask = null;
        }

        if ( interstitials != null
                && interstitials.imobileSpotId != null) {
            jp.co.imobile.sdkads.android.h.y(interstitials.imobileSpotId);
        }
        // The backup set is optional, so it is checked for null before its spot id is used.
        if ( backupInterstitials != null
                && backupInterstitials.imobileSpotId != null ) {
            jp.co.imobile.sdkads.android.h.y(backupInterstitials.imobileSpotId);
        }

        // バナーを一時停止する
        BannerAds bas[] = { bannerAds, bannerAds2 };
        // Banners are only paused and their refreshers stopped. The references are kept, and reset
        // is what hands the sets to destroyBanners. Both sets are read without a null check.
        for ( BannerAds red : bas ) {
            if ( red.bannerView != null) { red.bannerView.pause(); }
            if ( red.bannerView2 != null) { red.bannerView2.pause(); }
            if ( red.bannerView3 != null) { red.bannerView3.pause(); }
            if ( red.bannerView4 != null) { red.bannerView4.pause(); }
            if ( red.bannerView5 != null) { red.bannerView5.pause(); }
            if ( red.imobileSpotId != null) { jp.co.imobile.sdkads.android.h.y(red.imobileSpotId); }
            if ( red.refreshBanner != null) { red.refreshBanner.stop(); }
            if ( red.refreshBanner2 != null) { red.refreshBanner2.stop(); }
            if ( red.refreshBanner3 != null) { red.refreshBanner3.stop(); }
        }
    }

    /**
     * Adprofitの広告プロバイダ情報のリセット
     */
    public void reset() {
        jp.co.imobile.sdkads.android.h.g();

        // reset clears providers and banners but leaves adItems, the flags, ad ids and price
        // floors as they are.
        interstitials.clear();
        if (backupInterstitials != null) {
            backupInterstitials.clear();
        }
        // The banner tasks are dropped before the banners are passed to destroyBanners, and the
        // pending task is cancelled last.
        bannerTask = null;
        bannerTask2 = null;
        destroyBanners(null, bannerAds, null);
        destroyBanners(null, bannerAds2, null);
        cancelPendingTask(false);
    }

    /**
     * ロード済みの広告データがあるか確認する
     * @return ロード済みの広告データがある場合 true
     */
    public boolean hasLoadedAd() {
    	m loaded = m.LOADED;

    	// Only the main interstitial set is checked. backupInterstitials and the banners never
    	// make this method return true, and it returns false when every slot is null.
    	InterstitialAds iads = interstitials;
        if (iads.loadedInterstitial != null) return true;

        if (iads.loadedInterstitial2 != null) return true;

        if (iads.loadedInterstitial3 != null) return true;

        if (iads.loadedInterstitial4 != null) return true;
        if (iads.loadedInterstitial5 != null) return true;

        if (iads.nendInterstitial != null && iads.nendInterstitial.loaded) return true;

        if (iads.nendVideo != null && iads.nendVideo.isLoaded()) return true;

        if (iads.nendVideo2 != null && iads.nendVideo2.isLoaded()) return true;

        if (iads.nendVideo3 != null && iads.nendVideo3.isLoaded()) return true;

        // A non-null i-mobile spot id counts as loaded with no readiness check, as do the five
        // loadedInterstitial fields when they are non-null.
        if (iads.imobileSpotId != null) return true;

        if (iads.maioInterstitial != null && iads.maioInterstitial.isReady()) return true;

        if (iads.maioInterstitial2 != null && iads.maioInterstitial2.isReady()) return true;

        if (iads.maioInterstitial3 != null && iads.maioInterstitial3.isReady()) return true;

        if (iads.zucksInterstitial != null && iads.zucksInterstitial.isLoaded()) return true;

        if (iads.zucksFullscreenInterstitial != null && iads.zucksFullscreenInterstitial.isLoaded()) return true;

        if (iads.adgInterstitial != null && iads.adgInterstitial.isReady()) return true;

        if (iads.adgInterstitial2 != null && iads.adgInterstitial2.isReady()) return true;

        if (iads.adgInterstitial3 != null && iads.adgInterstitial3.isReady()) return true;

        if (iads.mopubInterstitial != null && iads.mopubInterstitial.isReady()) return true;

        if (iads.mopubInterstitial2 != null && iads.mopubInterstitial2.isReady()) return true;

        if (iads.mopubInterstitial3 != null && iads.mopubInterstitial3.isReady()) return true;

        if (iads.tapjoyInterstitial != null && iads.tapjoyInterstitial.isAdReady()) return true;

        if (iads.tapjoyInterstitial2 != null && iads.tapjoyInterstitial2.isAdReady()) return true;

        if (iads.tapjoyInterstitial3 != null && iads.tapjoyInterstitial3.isAdReady()) return true;

        if (iads.fiveInterstitial != null && iads.fiveInterstitial.c() == loaded) return true;

        if (iads.fiveInterstitial2 != null && iads.fiveInterstitial2.c() == loaded) return true;

        if (iads.fiveInterstitial3 != null && iads.fiveInterstitial3.c() == loaded) return true;

        if (iads.loadableInterstitial != null && iads.loadableInterstitial.isAdLoaded()) return true;

        if (iads.loadableInterstitial2 != null && iads.loadableInterstitial2.isAdLoaded() ) return true;

        if (iads.loadableInterstitial3 != null && iads.loadableInterstitial3.isAdLoaded() ) return true;

        if (iads.adgInterstitial4 != null && iads.adgInterstitial4.isReady()) return true;

        if (iads.adgInterstitial5 != null && iads.adgInterstitial5.isReady()) return true;

        return false;
    }
}
