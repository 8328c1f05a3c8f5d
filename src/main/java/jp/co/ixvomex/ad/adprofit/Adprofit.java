package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import app.util.StringUtil;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.MRAIDPolicy;
import com.elvovia.ad.b;
import com.elvovia.ad.d_2;
import com.elvovia.ad.e_2;
import com.elvovia.ad.f_2;
import com.elvovia.ad.g;
import com.elvovia.ad.h;
import com.elvovia.ad.i;
import com.elvovia.ad.j;
import com.elvovia.ad.l1;
import com.elvovia.ad.m;
import com.elvovia.ad.n1;
import com.elvovia.ad.y0;
import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationExtrasReceiver;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;
import com.socdm.d.adgeneration.interstitial.ADGInterstitial;
import com.socdm.d.adgeneration.interstitial.ADGInterstitialListener;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;
import jp.co.imobile.sdkads.android.c;
import jp.co.ixvomex.ad.util.FileDownloader;
import jp.co.ixvomex.ad.util.MyHelpers;
import jp.co.ixvomex.ad.util.MyListItem;
import jp.co.ixvomex.ad.util.MyMopubHelper;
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
import net.zucks.listener.AdBannerListener;
import net.zucks.listener.AdFullscreenInterstitialListener;
import net.zucks.listener.AdInterstitialListener;
import net.zucks.view.AdBanner;
import net.zucks.view.AdFullscreenInterstitial;
import net.zucks.view.AdInterstitial;

/**
 * アドプロフィットの対象広告を表示する
 *
 * Chooses and loads one ad network per request. Each network's weight is a configured rate, and
 * the rates are scaled so together they make 100. The chosen type is kept in the static
 * activeSlot.
 *
 * Holds ad-network settings as MyListItem entries in adItems, keyed by numeric strings. Each add
 * method fills one entry under a fixed or caller-given id, and the ratio and id fields hold values
 * set one by one through setters.
 *
 *  Adprofitの広告ロード取得情報を集約管理するクラス
 *
 * 広告連鎖クラス
 *
 * Nested web client, listener and timeout classes that pass ad load, failure, click and close
 * events back to the owning Adprofit.
 *
 * Coordinates banners and interstitials from Five, MoPub and i-mobile. It falls back to banners
 * when an interstitial fails and retries banners when a load fails or times out.
 *
 * Loads banner and interstitial ads from several networks for one screen. Each SDK listener and
 * timeout holds this object, the activity and the views only through weak references, so a late
 * callback cannot keep a finished activity alive. If any of them has been collected, the callback
 * does nothing.
 *
 * Coordinates banner and interstitial ads from Ad Manager and Tapjoy. SDK callbacks hold this
 * object only through WeakReference, so a callback arriving after it has been collected does
 * nothing.
 *
 * Coordinates interstitial and banner ads across several ad SDKs. Every SDK listener below holds
 * only weak references to this object and its Activity, so a pending callback never keeps either
 * alive. Each callback does nothing if either reference has been cleared.
 */
public class Adprofit {

  public interface AdprofitCallback {
    void onStartCalcPercentage(Adprofit adprofit);
  }

  public static final int DEFAULT_AD_TYPE = 0;
  private static Handler sharedHandler;
  private static Runnable sharedTask;
  private static boolean sharedFlag;

  // 広告種別名 → 広告種別コード
  private static final HashMap<String, Integer> adTypeCodes = new HashMap<String, Integer>() {
    {
      // Keys are stored lowercase to match the lowercased lookup in convertAdTypeKey, so new
      // entries must be lowercased too.
      put("ADMOB".toLowerCase(), 1);
      put("ADMOB2".toLowerCase(), 24);
      put("ADMOB3".toLowerCase(), 65);
      put("NEND".toLowerCase(), 4);
      put("NEND_V".toLowerCase(), 93);
      put("NEND_V2".toLowerCase(), 94);
      put("NEND_V3".toLowerCase(), 95);
      put("IMOBILE".toLowerCase(), 12);
      put("IMOBILE_NATIVE".toLowerCase(), 64);
      put("DFP".toLowerCase(), 21);
      put("ADX".toLowerCase(), 83);
      put("IMOBILE_WEB".toLowerCase(), 22);
      put("NEND_WEB".toLowerCase(), 23);
      put("AMOAD_WEB".toLowerCase(), 25);
      put("MEDIBA_WEB".toLowerCase(), 29);
      put("APPBANK".toLowerCase(), 16);
      put("TAPJOY".toLowerCase(), 43);
      put("TAPJOY2".toLowerCase(), 98);
      put("TAPJOY3".toLowerCase(), 99);
      put("ADGENERATION".toLowerCase(), 45);
      put("ADGENERATION2".toLowerCase(), 76);
      put("ADGENERATION3".toLowerCase(), 77);
      put("WEBVIEW1".toLowerCase(), 46);
      put("WEBVIEW2".toLowerCase(), 47);
      put("WEBVIEW3".toLowerCase(), 48);
      put("WEBVIEW4".toLowerCase(), 49);
      put("WEBVIEW5".toLowerCase(), 50);
      put("WEBVIEW6".toLowerCase(), 51);
      put("WEBVIEW7".toLowerCase(), 52);
      put("WEBVIEW8".toLowerCase(), 53);
      put("WEBVIEW9".toLowerCase(), 54);
      put("WEBVIEW10".toLowerCase(), 55);
      put("ZUCKS".toLowerCase(), 56);
      put("MAIO".toLowerCase(), 63);
      put("MAIO2".toLowerCase(), 96);
      put("MAIO3".toLowerCase(), 97);
      put("MOPUB".toLowerCase(), 67);
      put("MOPUB2".toLowerCase(), 78);
      put("MOPUB3".toLowerCase(), 79);
      put("FIVE".toLowerCase(), 68);
      put("FIVE2".toLowerCase(), 101);
      put("FIVE3".toLowerCase(), 112);
      put("FAN".toLowerCase(), 73);
      put("FAN2".toLowerCase(), 74);
      put("FAN3".toLowerCase(), 75);
      put("FAN_N".toLowerCase(), 80);
      put("FAN_N2".toLowerCase(), 81);
      put("FAN_N3".toLowerCase(), 82);
      put("APS".toLowerCase(), 87);
      put("APS2".toLowerCase(), 89);
    }
  };

  private static int sharedIndex = -1;
  private static boolean sharedEnabled = false;
  boolean adFlag01;
  boolean adFlag02;
  private boolean adFlag03;
  private boolean adFlag04;
  private boolean adFlag05;
  boolean adFlag06;
  boolean adFlag07;
  boolean adFlag08;
  boolean adFlag09;
  boolean adFlag10;
  private boolean adFlag11;
  private boolean adFlag12;
  private boolean adFlag13;
  private boolean adFlag14;
  boolean adFlag15;
  boolean adFlag16;
  boolean adFlag17;
  private boolean adFlag18;
  private boolean adFlag19;
  private boolean adFlag20;
  private boolean adFlag21;
  private boolean adFlag22;
  private boolean adFlag23;
  private boolean adFlag24;
  private boolean adFlag25;
  private boolean adFlag26;
  AdprofitCallback mCallback;
  private boolean adFlag27;
  boolean adFlag28;
  private HashMap<String, Float> percentageMap;
  boolean adFlag29;
  private HashMap<String, String> stringSettings;
  boolean adFlag30;
  private HashMap<String, String[]> baseAdSettings;
  boolean adFlag31;
  private boolean adFlag32;
  private boolean adFlag33;
  private boolean adFlag34;
  private int selectedIndex;
  boolean adFlag35;
  // タイムアウトまでの秒数
  private int timeoutSeconds;
  boolean adFlag36;
  private Class<? extends MediationExtrasReceiver> mediationExtrasClass;
  boolean adFlag37;
  private Bundle mediationExtras;
  private boolean adFlag38;
  private Class<? extends MediationExtrasReceiver> secondMediationExtrasClass;
  private boolean adFlag39;
  private Bundle secondMediationExtras;
  private boolean adFlag40;
  boolean adFlag41;
  private Handler handler;
  boolean adFlag42;
  private Runnable delayedTask;
  boolean adFlag43;
  private String primaryText;
  private boolean adFlag44;
  private String secondaryText;
  private boolean adFlag45;
  private boolean adFlag46;
  protected InterstitialAds backupInterstitials;
  private boolean adFlag47;
  private Runnable firstPendingTask;
  private boolean adFlag48;
  private Runnable secondPendingTask;
  long lastFetchTime;
  boolean adFlag49;
  boolean adFlag50;
  private HashMap<String, MyListItem> adItems = new HashMap<>();
  private HashMap<String, String[]> adSettings = new HashMap<>();
  private int adPriorityIndex = 0;
  public InterstitialAds interstitials = new InterstitialAds();
  BannerAds bannerAds = new BannerAds();
  BannerAds bannerAds2 = new BannerAds();
  private float adRate01 = -1.0F;
  private float adRate02 = -1.0F;
  private float adRate03 = -1.0F;
  private float adRate04 = -1.0F;
  private float adRate05 = -1.0F;
  private float adRate06 = -1.0F;
  private float adRate07 = -1.0F;
  private float adRate08 = -1.0F;
  private float adRate09 = -1.0F;
  private float adRate10 = -1.0F;
  private float adRate11 = -1.0F;
  private float adRate12 = -1.0F;
  private float adRate13 = -1.0F;
  private float adRate14 = -1.0F;
  private float adRate15 = -1.0F;
  private float adRate16 = -1.0F;
  private float adRate17 = -1.0F;
  private float adRate18 = -1.0F;
  private float adRate19 = -1.0F;
  private float adRate20 = -1.0F;
  private float adRate21 = -1.0F;
  private float adRate22 = -1.0F;
  private float adRate23 = -1.0F;
  private float adRate24 = -1.0F;
  private float adRate25 = -1.0F;
  private float adRate26 = -1.0F;
  private float adRate27 = -1.0F;
  private float adRate28 = -1.0F;
  private float adRate29 = -1.0F;
  private float adRate30 = -1.0F;
  private float adRate31 = -1.0F;
  private float adRate32 = -1.0F;
  private float adRate33 = -1.0F;
  private float adRate34 = -1.0F;
  private float adRate35 = -1.0F;
  private float adRate36 = -1.0F;
  private float adRate37 = -1.0F;
  private float adRate38 = -1.0F;
  private float adRate39 = -1.0F;
  private float adRate40 = -1.0F;
  private float adRate41 = -1.0F;
  private float adRate42 = -1.0F;
  private float adRate43 = -1.0F;
  private float adRate44 = -1.0F;
  private float adRate45 = -1.0F;
  private float adRate46 = -1.0F;
  private float adRate47 = -1.0F;
  private float adRate48 = -1.0F;
  private float adRate49 = -1.0F;
  private float adRate50 = -1.0F;
  private String adFilter01 = "*";
  private String adFilter02 = "*";
  private String adFilter03 = "*";
  private String adFilter04 = "*";
  private String adFilter05 = "*";
  private String adFilter06 = "*";
  private String adFilter07 = "*";
  private String adFilter08 = "*";
  private String adFilter09 = "*";
  private String adFilter10 = "*";
  private String adFilter11 = "*";
  private String adFilter12 = "*";
  private String adFilter13 = "*";
  private String adFilter14 = "*";
  private String adFilter15 = "*";
  private String adFilter16 = "*";
  private String adFilter17 = "*";
  private String adFilter18 = "*";
  private String adFilter19 = "*";
  private String adFilter20 = "*";
  private String adFilter21 = "*";
  private String adFilter22 = "*";
  private String adFilter23 = "*";
  private String adFilter24 = "*";
  private String adFilter25 = "*";
  private String adFilter26 = "*";
  private String adFilter27 = "*";
  private String adFilter28 = "*";
  private String adFilter29 = "*";
  private String adFilter30 = "*";
  private String adFilter31 = "*";
  private String adFilter32 = "*";
  private String adFilter33 = "*";
  private String adFilter34 = "*";
  private String adFilter35 = "*";
  private String adFilter36 = "*";
  private String adFilter37 = "*";
  private String adFilter38 = "*";
  private String adFilter39 = "*";
  private String adFilter40 = "*";
  private String adFilter41 = "*";
  private String adFilter42 = "*";
  private String adFilter43 = "*";
  private String adFilter44 = "*";
  private String adFilter45 = "*";
  private String adFilter46 = "*";
  private String adFilter47 = "*";
  private String adFilter48 = "*";
  private String adFilter49 = "*";
  private String adFilter50 = "*";
  // 未取得時に設定ファイルを取得するか
  private boolean initialFetchEnabled = true;

  /**
   * prefsSuffix becomes analyticsTag, which is appended to the preferences name "adprofit", so
   * each suffix keeps its own prevDate and deviceLocale.
   */
  public Adprofit(String appId, String prefsSuffix) {
    this.appId = appId;
    this.analyticsTag = prefsSuffix;
    Log.i("Adprofit", String.format("ADPROFIT_VERSION=[%s]", "4.4.8"));
  }

  // timeoutSeconds 秒後にタスクを実行する
  private void postWithDelay(Runnable task) {
    if (adSlotType <= 0) {
      return;
    }
    if (handler == null) {
      handler = new Handler();
    }
    // Only the latest task is kept, so cancelTimeout can remove only that one.
    this.delayedTask = task;
    // Multiplying by 1000L keeps the value a long. Example: 5 s gives 5000 ms.
    handler.postDelayed(task, adSlotType * 1000L);
  }

  static void showFiveCorpBanner(Adprofit adprofit, int index, Activity activity, ViewGroup group, h fiveAd) {
    // Result handling runs on the activity's UI thread. runOnUiThread runs it at once if already
    // there.
    activity.runOnUiThread(new FiveAdResultTask(adprofit, index, group, fiveAd, activity));
  }

  // 初回、前回取得から1時間超過、または端末ロケール変更時に設定ファイルを再取得する
  private void loadConfigIfStale(Context context, SharedPreferences preferences) {
    // A null percentageMap means settings were never loaded. This call only loads them and
    // downloads nothing.
    if (percentageMap == null) {
      loadPreferences(context);
    } else {
      if (preferences == null) {
        // This is the same file the constructor's prefsSuffix selects. Mode 0 is MODE_PRIVATE.
        preferences = context.getSharedPreferences("adprofit" + analyticsTag, 0);
      }
      // A prevDate of 0 means nothing was ever fetched.
      long prevDate = preferences.getLong("prevDate", 0L);
      long currentTimeMillis = System.currentTimeMillis();
      // When no locale is stored, "ja_JP" is used, so a ja_JP device counts as unchanged.
      String deviceLocale = preferences.getString("deviceLocale", "ja_JP");
      // && binds tighter than ||, so a refetch happens when (fetching is enabled and nothing was
      // ever fetched), or (a fetch happened and over 3600000 ms, i.e. 60 × 60 × 1000, have
      // passed), or the device locale differs from the stored one. Example: a fetch 61 minutes ago
      // gives 3660000 > 3600000, so it refetches.
      if (initialFetchEnabled && prevDate == 0L || prevDate > 0L && currentTimeMillis - prevDate > 3600000L
          || !Locale.getDefault().toString().equals(deviceLocale)) {
        FileDownloader downloader = new FileDownloader();
        downloader.callbackTarget = this;
        // The download callback is found by reflection. getMethod sees only public methods, so
        // onFinishDownload must stay public and take (String, Object). Renaming it fails at
        // runtime here with a RuntimeException.
        Class<?>[] parameterTypes = {String.class, Object.class};
        Method method;
        try {
          method = getClass().getMethod("onFinishDownload", parameterTypes);
        } catch (SecurityException e) {
          Log.e("ERROR", "getMethod " + toString() + " " + "onFinishDownload", e);
          e.printStackTrace();
          throw new RuntimeException("getDeclaredMethod error", e);
        } catch (NoSuchMethodException e) {
          e.printStackTrace();
          throw new RuntimeException("getDeclaredMethod error", e);
        }
        downloader.successCallback = method;
        downloader.startDownload(String.format("https://ads.example/ad/%s.tsv", appId), context);
      }
    }
  }

  private void registerFanAd(int index, String placementId, boolean testMode, int width, int height,
      String adDispType) {
    // Touching AdView.class needs the FAN library at runtime. Without it this throws before any
    // settings are stored.
    Log.i("Adprofit", String.format("FAN library load OK %s", AdView.class.toString()));
    String key = "" + index;
    MyListItem item = new MyListItem();
    // Settings are keyed by the decimal index and replace any earlier item at that index.
    adItems.put(key, item);
    item.put("placementId", placementId);
    item.put("testMode", Boolean.toString(testMode));
    // Size is stored only when both values are positive.
    if (width > 0 && height > 0) {
      item.put("width", "" + width);
      item.put("height", "" + height);
    }
    item.put("adDispType", adDispType);
  }

  static void showGmsBanner(Adprofit adprofit, int index, Activity activity, ViewGroup group,
      com.google.android.gms.ads.AdView view) {
    activity.runOnUiThread(new AdmobLoadErrorRunnable(adprofit, index, group, view, activity));
  }

  static void showFanBanner(Adprofit adprofit, int index, Activity activity, ViewGroup group, AdView view) {
    activity.runOnUiThread(new FanBannerResultTask(adprofit, index, group, view, activity));
  }

  static void resetAds(Adprofit adprofit) {
    adprofit.saveInterstitialState(false);
  }

  /**
   * This does nothing when no timeout is pending. handler is non-null whenever delayedTask is set,
   * because startTimeout creates it first.
   */
  private void cancelPendingTask(boolean unused) {
    Runnable task = this.delayedTask;
    if (task != null) {
      handler.removeCallbacks(task);
      this.delayedTask = null;
    }
  }

  // 広告種別名を広告種別コードの文字列に変換する（数値ならそのまま）
  private String resolveNetworkId(String key) {
    try {
      Integer.valueOf(key);
      return key;
    } catch (NumberFormatException e) {
      String lowerKey = key.trim().toLowerCase();
      Integer code = adTypeCodes.get(lowerKey);
      if (code == null) {
        // An unknown name comes back exactly as given, untrimmed.
        return key;
      }
      String message = "convert key " + key + " --> " + code;
      return "" + code.intValue();
    }
  }

  private void loadApsAd(int index, Activity activity, ViewGroup group) {
    // An item must exist for this index, or the next line throws NullPointerException.
    MyListItem item = adItems.get("" + index);
    item.getValue("appKey");
    item.getValue("slotId");
    String slotId = item.getValue("slotId");
    String appKey = item.getValue("appKey");
    // Both slotId and appKey must be non-empty. Otherwise the next ad is tried with no APS
    // request.
    if (slotId != null && slotId.length() > 0 && appKey != null && appKey.length() > 0) {
      AdRegistration.getInstance(item.getValue("appKey"), activity.getApplicationContext());
      // A missing testMode reads as false.
      AdRegistration.enableTesting(Boolean.valueOf(item.getValue("testMode")));
      AdRegistration.setMRAIDSupportedVersions(new String[]{"1.0", "2.0"});
      AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
      if ("INTERSTITIAL".equals(item.getValue("adDispType"))) {
        DTBAdRequest request = new DTBAdRequest();
        request.setSizes(new DTBAdSize.DTBInterstitialAdSize(item.getValue("slotId")));
        // This returns right after the async request. The result arrives in
        // MyDTBInterstitialAdCallback.
        request.loadAd(new MyDTBInterstitialAdCallback(index, this, activity));
        return;
      }
      int height;
      int width;
      // If either width or height is missing, the size falls back to 320x50. Non-numeric stored
      // values throw NumberFormatException, which is not caught here.
      if (item.getValue("width") != null && item.getValue("height") != null) {
        width = Integer.parseInt(item.getValue("width"));
        height = Integer.parseInt(item.getValue("height"));
      } else {
        width = 320;
        height = 50;
      }
      DTBAdRequest request = new DTBAdRequest();
      try {
        request.setSizes(new DTBAdSize(width, height, item.getValue("slotId")));
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
        removeAdgeBanner(index, activity, group, null);
        return;
      }
      request.loadAd(new MyDTBAdCallback(index, this, activity, group, width, height));
      return;
    }
    removeAdgeBanner(index, activity, group, null);
  }

    /**
     * Static, so i-mobile interstitial initialization happens at most once per process, not once
     * per instance.
     */
    private static boolean imobileInitialized = false;
    boolean fanEnabled;
    boolean adSizeFixed;
    boolean bannerSpotEnabled;
    private HashMap<String, String[]> itemValues;
    boolean fiveInterstitial112Failed;
    private boolean maioBannerRequested;
    private boolean hasAdSlotR;
    private boolean bannerLoaded2;
    private int retryCount;
    boolean active;
    private Bundle extrasBundle;
    private boolean fallbackEnabled;
    private Class<? extends MediationExtrasReceiver> fallbackExtrasClass;
    private boolean fallbackFlag;
    private boolean fallbackFlag99;
    private boolean adGenPending80;
    private boolean adGenPending81;
    private boolean adGenPending82;
    private String analyticsTag = "";
    private String adIdC = "*";
    private String adIdD = "*";
    private String adIdE = "*";
    private String adIdF = "*";
    private String adIdG = "*";
    private String adTypeSlotA = "*";
    private String ageFilter = "*";
    private String genderFilter = "*";
    private String adIdJ = "*";
    private String adIdK = "*";
    private String adIdP = "*";
    private String fanDescriptionColor = "*";
    private String adTypeSlotS = "*";

    private void loadAdByType(int adType, Activity activity, ViewGroup parent) {
        // adType -1 stands for the web interstitial, whose config is stored under key "999", not
        // "-1". It starts only when a show is pending and none is on screen. If item "999" is
        // absent, nothing happens and showPending stays true.
        if (adType == -1) {
            // Web interstitial (999)
            if (interstitials.showPending && !interstitials.showing) {
                MyListItem itemX = adItems.get("999");
                if (itemX != null) {
                    destroyBanners(parent, bannerAds, null);
                    interstitials.showPending = false;
                    // lastShowTime is static, so every Adprofit instance shares one show
                    // timestamp.
                    InterstitialAds.lastShownTime = System.currentTimeMillis();
                    saveInterstitialState(false);
                    createInterstitialCallback(activity, 999);
                    interstitials.loadStartTime = System.currentTimeMillis();
                    // The callback goes through a static field because the activity started below
                    // reads it. A later web interstitial overwrites it before this one is
                    // consumed.
                    AdprofitInterstitial.currentInstance = interstitials.adprofitInterstitial;
                    Intent it4 = new Intent(activity, AdprofitInterstitialActivity.class);
                    it4.putExtra("storeUrl", (String)null);
                    activity.startActivity(it4);
                }
            }
            return;
        }
        switch (adType) {
        case 1:
        case 24:
        case 65: {
            // AdMob
            final MyListItem itemB = adItems.get("" + adType);
            itemB.getValue("id");

            boolean isInterstitial = "INTERSTITIAL".equals(itemB.getValue("adDispType"));
            if (isInterstitial) {
                interstitials.loadStartTime = System.currentTimeMillis();

                AdRequest.Builder builder = new AdRequest.Builder();
                // Boolean.valueOf(null) is false, so a missing "mediation" key sends a request
                // with no network extras.
                boolean adMobMediation = Boolean.valueOf(itemB.getValue("mediation"));
                if (adMobMediation) {
                    Class<? extends MediationExtrasReceiver> fExB = mAdNetworkExtrasClass;
                    if (fExB != null) {
                        Bundle bundleB = mBundle;
                        if (bundleB != null) {
                            // An extras bundle is attached only when both its class and its bundle
                            // are set. The two pairs are independent, so one can be added without
                            // the other.
                            builder.addNetworkExtrasBundle(fExB, bundleB);
                        }
                    }
                    Class<? extends MediationExtrasReceiver> fExA = fallbackExtrasClass;
                    if (fExA != null) {
                        Bundle bundleA = mediationExtras;
                        if (bundleA != null) {
                            builder.addNetworkExtrasBundle(fExA, bundleA);
                        }
                    }
                }
                AdRequest reqB = builder.build();
                // The interstitial path posts no timeout; the load callback alone reports the
                // outcome.
                InterstitialAd.load(activity, itemB.getValue("id"), reqB, new MyAdMobInterstitialAdLoadCallback(adType, this, activity));
                return;
            }

            DisplayMetrics metricsB = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metricsB);
            AdSize sizeB;
            if (itemB.getValue("width") != null
                    && itemB.getValue("height") != null) {
                // Both width and height must be present, or the default is used. Integer.valueOf
                // throws NumberFormatException on a non-numeric value, and nothing here catches
                // it.
                int width = Integer.valueOf(itemB.getValue("width")).intValue();
                int height = Integer.valueOf(itemB.getValue("height")).intValue();
                sizeB = new AdSize(width, height);
            } else {
                sizeB = AdSize.BANNER;
            }
            com.google.android.gms.ads.AdView avB = new com.google.android.gms.ads.AdView(activity.getApplicationContext());
            avB.setAdUnitId(itemB.getValue("id"));
            avB.setAdSize(sizeB);
            // AdSize is in dp, and the layout params are pixels scaled by screen density and
            // truncated by the cast. For example, 320x50 at density 2.75 gives 880x137 px.
            FrameLayout.LayoutParams par = new FrameLayout.LayoutParams((int)(sizeB.getWidth() * metricsB.density), (int)(sizeB.getHeight() * metricsB.density));
            par.gravity = Gravity.CENTER_HORIZONTAL;
            // Index 0 puts the new view at the bottom of the container's child order, so views
            // already present keep drawing over it. The Zucks and web branches append instead and
            // land on top.
            parent.addView(avB, 0, par);
            // Type 24 fills admobView24, 65 fills admobView65, and type 1 fills admobView, so each
            // ad type owns a separate slot.
            if (adType != 24) {
                if (adType != 65) {
                    bannerAds2.gmsBannerA = avB;
                } else {
                    bannerAds2.gmsBannerC = avB;
                }
            } else {
                bannerAds2.gmsBannerB = avB;
            }
            AdRequest reqB = new AdRequest.Builder().build();
            avB.setAdListener(new MyAdMobListener(adType, this, activity, parent, avB));
            // If loadAd throws, the error runnable runs on the UI thread and the method returns
            // before the timeout is posted. This prevents one failure from being reported twice.
            try {
                avB.loadAd(reqB);
            } catch (Exception e) {
                e.printStackTrace();
                activity.runOnUiThread(new AdmobLoadErrorRunnable(this, adType, parent, avB, activity));
                return;
            }
            postWithDelay(new OnTimeoutCallbackAdmob(adType, this, activity, parent, avB));
            return;
        }

        case 4: {
            // Nend
            final MyListItem itemC = adItems.get("4");

            boolean isInterstitial2 = "INTERSTITIAL".equals(itemC.getValue("adDispType"));
            if (isInterstitial2) {
                interstitials.nendInterstitial = new MyNendInterstitial(this, activity);
                // The pending show request moves to the Nend object, which shows on load. Clearing
                // showPending here stops another network from also showing.
                interstitials.nendInterstitial.shouldRetry = interstitials.showPending;
                interstitials.showPending = false;
                interstitials.loadStartTime = System.currentTimeMillis();
                interstitials.nendInterstitial.load(itemC);
                return;
            }
            DisplayMetrics metricsC = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metricsC);
            String adIdC = itemC.getValue("spotId");
            String apiKeyC = itemC.getValue("apiKey");
            int widthC, heightC;
            if (itemC.getValue("width") != null && itemC.getValue("height") != null) {
                widthC = Integer.valueOf(itemC.getValue("width")).intValue();
                heightC = Integer.valueOf(itemC.getValue("height")).intValue();
            } else {
                widthC = 320;
                heightC = 50;
            }
            // spotId must be a decimal integer. If it is missing or malformed,
            // NumberFormatException is thrown before anything is added to the container.
            NendAdView aView = new NendAdView(activity.getApplicationContext(), Integer.valueOf(adIdC).intValue(), apiKeyC);
            aView.setListener(new MyNendListener(this, activity, parent, aView));
            // Only this branch and the web branch allow a null parent. The other banner branches
            // call parent.addView directly and need a non-null container.
            if (parent != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        (int)(widthC * metricsC.density), (int)(heightC * metricsC.density));
                params.gravity = Gravity.CENTER_HORIZONTAL;
                parent.addView(aView, 0, params);
            }
            try {
                aView.loadAd();
            } catch(Exception e) {
                e.printStackTrace();
                activity.runOnUiThread(new NendLoadErrorRunnable(this, parent, aView, activity));
                return;
            }
            postWithDelay(new OnTimeoutCallbackNend(this, activity, parent, aView));
            return;
        }

        case 12: {
            // i-mobile
            MyListItem item12 = adItems.get("12");
            boolean isInterstitial12 = "INTERSTITIAL".equals(item12.getValue("adDispType"));
            if (isInterstitial12) {
                // The config key is spelled "publiserId" and must match the server data as
                // written.
                String publisherIdTxt = item12.getValue("publiserId");
                String mediaIdTxt = item12.getValue("mediaId");
                String spotId = item12.getValue("spotId");
                // The "initialized" config flag sets the static imobileInitialized for all
                // instances, so the init block below is skipped from then on.
                if (Boolean.valueOf(item12.getValue("initialized"))) {
                    imobileInitialized = true;
                }

                interstitials.imobileSpotId = spotId;
                jp.co.imobile.sdkads.android.h.q(spotId, new MyImobileInterstitialListener(this, activity));
                // The first interstitial request per process initializes instead of showing. The
                // pending-show state is captured before the runnable takes over, and imobileSpotId
                // is cleared.
                if (!imobileInitialized) {
                    imobileInitialized = true;
                    Log.i("Adprofit", "imobile interstitial initialize spotId="+spotId);
                    jp.co.imobile.sdkads.android.h.o(activity, publisherIdTxt, mediaIdTxt, spotId);
                    jp.co.imobile.sdkads.android.h.w(spotId);
                    boolean preloaded = interstitials.showPending;
                    interstitials.imobileSpotId = null;
                    fanEnabled = true;
                    activity.runOnUiThread(new ImobileInterstitialInitRunnable(this, preloaded, activity));
                    return;
                }
                InterstitialAds sAds = interstitials;
                // After initialization, a pending request shows at once. lastFetchTime is reset to
                // 0 afterwards.
                if (sAds.showPending && !sAds.showing) {
                    sAds.showPending = false;
                    InterstitialAds.lastShownTime = System.currentTimeMillis();
                    jp.co.imobile.sdkads.android.h.r(activity, spotId);
                    lastFetchTime = 0L;
                }
                return;
            }
            DisplayMetrics metrics12 = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics12);
            String publisherId12 = item12.getValue("publiserId");
            String mediaId12 = item12.getValue("mediaId");
            String spotId12 = item12.getValue("spotId");
            bannerAds2.imobileSpotId = spotId12;
            int width12 = 320, height12 = 50;
            if (item12.getValue("width") != null && item12.getValue("height") != null) {
                width12 = Integer.valueOf(item12.getValue("width")).intValue();
                height12 = Integer.valueOf(item12.getValue("height")).intValue();
            }
            final MyImobileView imobileView = new MyImobileView(activity.getApplicationContext(), spotId12);
            FrameLayout.LayoutParams avLp12 = new FrameLayout.LayoutParams(
                    (int)(width12 * metrics12.density), (int)(height12 * metrics12.density));
            avLp12.gravity = Gravity.CENTER_HORIZONTAL;
            parent.addView(imobileView, 0, avLp12);
            jp.co.imobile.sdkads.android.h.p(activity, publisherId12, mediaId12, spotId12);
            MyImobileListener imbse1 = new MyImobileListener(this, activity, parent, imobileView);
            jp.co.imobile.sdkads.android.h.q(spotId12, imbse1);
            jp.co.imobile.sdkads.android.h.w(spotId12);
            jp.co.imobile.sdkads.android.h.s(activity, spotId12, imobileView);
            postWithDelay(new OnTimeoutCallbackImobile(this, activity, parent, imobileView));
            return;
        }

        case 16: {
            // Appbank
            final MyListItem itemD = adItems.get("16");
            activity.getWindowManager().getDefaultDisplay().getMetrics(new DisplayMetrics());
            String spotIdD = itemD.getValue("spotId");
            String apiKeyD = itemD.getValue("apiKey");
            // Type 16 uses a NendAdView. Unlike the other banners, loadAd is not wrapped, so an
            // exception reaches the caller and no timeout is posted.
            NendAdView nendView = new NendAdView(activity.getApplicationContext(), Integer.valueOf(spotIdD).intValue(), apiKeyD);
            // -2 is WRAP_CONTENT, and gravity 1 equals Gravity.CENTER_HORIZONTAL.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
            lp.gravity = 1;
            nendView.setListener(new MyAppbankListener(this, activity, parent, nendView));
            parent.addView(nendView, 0, lp);
            nendView.loadAd();
            postWithDelay(new OnTimeoutCallbackAppbank(this, activity, parent, nendView));
            return;
        }

        case 21: {
            // DoubleClick for Publisher (GAM)
            final MyListItem item21 = adItems.get("21");

            boolean isInterstitial21 = "INTERSTITIAL".equals(item21.getValue("adDispType"));
            if (isInterstitial21) {
                interstitials.loadStartTime = System.currentTimeMillis();
                AdManagerAdRequest manangerAdRequest = new AdManagerAdRequest.Builder().build();
                AdManagerInterstitialAd.load(activity.getApplicationContext(), item21.getValue("id"), manangerAdRequest,
                        new MyDFPInterstitialAdLoadCallback(this, activity));
                return;
            }
            int widthF = 320, heightF = 50;
            DisplayMetrics metrics21 = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics21);
            if (item21.getValue("width") != null &&
                    item21.getValue("height") != null) {
                widthF = Integer.valueOf(item21.getValue("width")).intValue();
                heightF = Integer.valueOf(item21.getValue("height")).intValue();
            }
            AdManagerAdView avF = new AdManagerAdView(activity.getApplicationContext());
            avF.setAdUnitId(item21.getValue("id"));
            avF.setAdSizes(new AdSize(widthF, heightF));
            FrameLayout.LayoutParams parF = new FrameLayout.LayoutParams(
                    (int)(widthF * metrics21.density), (int)(heightF * metrics21.density));
            parF.gravity = Gravity.CENTER_HORIZONTAL;
            parent.addView(avF, 0, parF);
            bannerAds2.adManagerBannerD = avF;
            AdManagerAdRequest manangerAdRequest = new AdManagerAdRequest.Builder().build();
            avF.setAdListener(new MyDFPListener(this, activity, parent, avF));
            try {
                avF.loadAd(manangerAdRequest);
            } catch (Exception e) {
                e.printStackTrace();
                activity.runOnUiThread(new DfpLoadErrorRunnable(this, parent, avF, activity));
                return;
            }
            postWithDelay(new OnTimeoutCallbackDfp(this, activity, parent, avF));
            return;
        }

        case 22:
        case 23:
        case 25:
        case 29:
        case 46:
        case 47:
        case 48:
        case 49:
        case 50:
        case 51:
        case 52:
        case 53:
        case 54:
        case 55: {
            // Web ad shown in a WebView
            MyListItem itemW = adItems.get("" + adType);
            // Existing banners in bannerAds are destroyed before the web ad is added, so the two
            // never overlap.
            destroyBanners(parent, bannerAds, null);
            DisplayMetrics metricsW = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metricsW);
            // width and height are required here, with no 320x50 default, because
            // Integer.valueOf(null) throws. For example, 300x250 at density 2.0 gives 600x500 px.
            int widthW = (int)(Integer.valueOf(itemW.getValue("width")).intValue() * metricsW.density);
            int heightW = (int)(Integer.valueOf(itemW.getValue("height")).intValue() * metricsW.density);
            String url = itemW.getValue("url");
            AdprofitWebView webView = new AdprofitWebView(activity.getApplicationContext());
            // The ad page runs JavaScript. Multiple-window support sends window.open requests to
            // the chrome client, which is given the ad URL.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportMultipleWindows(true);
            webView.setVerticalScrollbarOverlay(true);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            DisplayMetrics metricsW2 = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metricsW2);
            FrameLayout.LayoutParams parW;
            // Wrap-content is used only when both sizes are at most 0. If just one is 0, the view
            // gets an exact size with one dimension of zero.
            if (widthW <= 0 && heightW <= 0) {
                parW = new FrameLayout.LayoutParams(-2, -2);
            } else {
                parW = new FrameLayout.LayoutParams(widthW, heightW);
            }
            parW.gravity = Gravity.CENTER;
            if (parent != null) {
                parent.addView(webView, parW);
            }
            AdprofitInterstitial.LoadedCallback callback;
            // A web ad gets a load callback only when shown as an interstitial. A "Large" banner
            // gets the rectangle callback instead of none.
            if ("INTERSTITIAL".equals(adItems.get("" + adType).getValue("adDispType"))) {
                callback = createInterstitialCallback(activity, adType);
                interstitials.loadStartTime = System.currentTimeMillis();
            } else {
                callback = null;
            }
            AdprofitNormalWebViewClient client = new AdprofitNormalWebViewClient(this, webView, activity, parent, adType);
            client.loadedCallback = callback;
            if ("Large".equals(analyticsTag) && callback == null) {
                client.loadedCallback = new rectangleWebAdLoadedCallback(this);
            }
            webView.setWebViewClient(client);
            webView.setWebChromeClient(new AdprofitWebChromeClient(this, client, url, activity));
            // report a timeout if the page has not finished after 10 seconds
            new Handler().postDelayed(new WebViewTimeoutRunnable(this, client, webView, url), 10000L);
            try {
                webView.loadUrl(url);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // stopLoading on a WebView that failed mid-load can throw
                    // NullPointerException; it is swallowed because the error is reported on the
                    // next line anyway.
                    webView.stopLoading();
                } catch (NullPointerException ignored) {}
                // A load that throws is reported as error code -1, "timeout", so it goes down the
                // same failure path as a real WebView error.
                client.onReceivedError(webView, -1, "timeout", url);
                return;
            }
        }

        case 56: {
            // Zucks
            final MyListItem itemZ = adItems.get("56");
            if ("INTERSTITIAL".equals(itemZ.getValue("adDispType"))) {
                // Boolean.valueOf of a missing "isFullScreen" is false, so the plain interstitial
                // is the default.
                if (Boolean.valueOf(itemZ.getValue("isFullScreen"))) {
                    interstitials.zucksFullscreen = new AdFullscreenInterstitial(activity, itemZ.getValue("mediaId"),
                            new MyZucksFullInterstitialListener(this, activity));
                    interstitials.loadStartTime = System.currentTimeMillis();
                    interstitials.zucksFullscreen.load();
                    return;
                }
                interstitials.zucksInterstitial = new AdInterstitial(activity, itemZ.getValue("mediaId"),
                        new MyZucksInterstitialListener(this, activity));
                interstitials.loadStartTime = System.currentTimeMillis();
                interstitials.zucksInterstitial.load();
                return;
            }
            // Zucks banners are stored in bannerAds, not bannerAds2, so the destroyBanners call
            // here also removes any previous Zucks banner.
            destroyBanners(parent, bannerAds, null);
            DisplayMetrics metricsZ = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metricsZ);
            String mediaIdZ = itemZ.getValue("mediaId");
            int widthZ = 320, heightZ = 50;
            if (itemZ.getValue("width") != null && itemZ.getValue("height") != null) {
                widthZ = Integer.valueOf(itemZ.getValue("width")).intValue();
                heightZ = Integer.valueOf(itemZ.getValue("height")).intValue();
            }
            AdBanner zucksBanner = new AdBanner(activity.getApplicationContext(), mediaIdZ,
                    new MyZucksAdListener(this, activity, parent));
            FrameLayout.LayoutParams parZ = new FrameLayout.LayoutParams(
                    (int)(widthZ * metricsZ.density), (int)(heightZ * metricsZ.density));
            parZ.gravity = Gravity.CENTER_HORIZONTAL;
            parent.addView(zucksBanner, parZ);
            bannerAds.zucksBanner = zucksBanner;
            try {
                zucksBanner.load();
            } catch (Exception e) {
                e.printStackTrace();
                activity.runOnUiThread(new ZucksLoadErrorRunnable(this, parent, zucksBanner, activity));
                return;
            }
            postWithDelay(new OnTimeoutCallbackZucks(this, activity, parent, zucksBanner));
            return;
        }

        case 64: {
            // ImobileNative
            final MyListItem itemH = adItems.get("64");
            DisplayMetrics metricsH = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metricsH);
            String publiserIdH = itemH.getValue("publiserId");
            String mediaIdH = itemH.getValue("mediaId");
            String spotIdH = itemH.getValue("spotId");
            String layoutH = itemH.getValue("layout");
            String titleColorH = itemH.getValue("titleColor");
            String descriptionColorH = itemH.getValue("descriptionColor");
            String prTextColorH = itemH.getValue("prTextColor");
            String backgroundColorH = itemH.getValue("backgroundColor");
            int widthH = 320, heightH = 50;
            if (itemH.getValue("width") != null && itemH.getValue("height") != null) {
                widthH = Integer.valueOf(itemH.getValue("width")).intValue();
                heightH = Integer.valueOf(itemH.getValue("height")).intValue();
            }
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is looked up by name. An unknown name gives identifier 0, and inflating
            // it throws Resources.NotFoundException.
            ViewGroup viewH = (ViewGroup)inflater.inflate(activity.getResources().getIdentifier(layoutH, "layout",
                    activity.getPackageName()), null);
            if(null != titleColorH){
                TextView adTitle = (TextView)viewH.findViewWithTag("adTitle");
                if(null != adTitle){
                    // Colors are configured without the leading '#', for example "FF0000" becomes
                    // "#FF0000". Color.parseColor throws IllegalArgumentException on a malformed
                    // value.
                    adTitle.setTextColor(Color.parseColor("#"+titleColorH));
                }
            }
            if(null != descriptionColorH){
                TextView adDescription = (TextView)viewH.findViewWithTag("adDescription");
                if(null != adDescription){
                    adDescription.setTextColor(Color.parseColor("#"+descriptionColorH));
                }
            }
            if(null != prTextColorH){
                TextView adPrText = (TextView)viewH.findViewWithTag("prText");
                if(null != adPrText){
                    adPrText.setTextColor(Color.parseColor("#"+prTextColorH));
                }
            }
            if(null != backgroundColorH){
                ViewGroup adParent = (ViewGroup)viewH.findViewById(activity.getResources().getIdentifier("nativeAdParent", "id",
                        activity.getPackageName()));
                if(null != adParent){
                    adParent.setBackgroundColor(Color.parseColor("#"+backgroundColorH));
                }
            }
            FrameLayout.LayoutParams parH = new FrameLayout.LayoutParams(
                    (int)(widthH * metricsH.density), (int)(heightH * metricsH.density));
            parH.gravity = Gravity.CENTER_HORIZONTAL;
            parent.addView(viewH, 0, parH);
            ViewGroup adParent = (ViewGroup)viewH.findViewById(activity.getResources().getIdentifier("nativeAdParent", "id",
                    activity.getPackageName()));
            if(null != adParent){
                // The native ad container is hidden with INVISIBLE, not GONE, so it keeps its
                // space until an ad arrives.
                adParent.setVisibility(View.INVISIBLE);
            }
            jp.co.imobile.sdkads.android.h.p(activity, publiserIdH, mediaIdH, spotIdH);
            MyImobileNativeAdListener stubH = new MyImobileNativeAdListener(this, activity, parent, viewH);
            jp.co.imobile.sdkads.android.h.q(spotIdH, stubH);
            jp.co.imobile.sdkads.android.h.w(spotIdH);
            // Two separate listener instances are used: one registered per spot, and one passed
            // with the request.
            jp.co.imobile.sdkads.android.h.m(activity, spotIdH, new MyImobileNativeAdListener(this, activity, parent, viewH));
            postWithDelay(new OnTimeoutCallbackImobileNative(this, activity, parent, viewH));
            return;
        }

        case 68:
        case 101:
        case 112: {
            // Five
            final MyListItem itemI = adItems.get("" + adType);
            boolean isInterstitialI = "INTERSTITIAL".equals(itemI.getValue("adDispType"));
            if (isInterstitialI) {
                // The return value decides the path. When false, the interstitial is kept in the
                // slot for its type. When true, the object is not kept; a per-type flag is set and
                // a ready runnable is posted instead.
                boolean created = loadFiveCorpAd(activity.getApplicationContext(), itemI.getValue("appId"),
                        Boolean.valueOf(itemI.getValue("testMode")));
                i acf = new i(activity, itemI.getValue("slotId"));
                interstitials.loadStartTime = System.currentTimeMillis();
                MyFiveAdInterstitialListener liif = new MyFiveAdInterstitialListener(adType, this,
                        activity, Boolean.valueOf(itemI.getValue("sound")));
                acf.a.a.d_4.c.set(liif);
                // Type 112 fills fiveInterstitial112, 101 fills fiveInterstitial101, and 68 fills
                // fiveInterstitial.
                if (!created) {
                    acf.a.a.q(true);
                    if (adType == 112) {
                        interstitials.fiveInterstitial112Ad = acf;
                    } else if (adType == 101){
                        interstitials.fiveInterstitial101Ad = acf;
                    } else {
                        interstitials.fiveInterstitial68Ad = acf;
                    }
                    return;
                }
                if (adType == 68) {
                    adSizeFixed = true;
                    activity.runOnUiThread(new FiveInterstitialReadyRunnable(this, activity));
                }
                if (adType == 101){
                    bannerSpotEnabled = true;
                    activity.runOnUiThread(new FiveInterstitial101ReadyRunnable(this, activity));
                }
                if (adType == 112){
                    fiveInterstitial112Failed = true;
                    activity.runOnUiThread(new FiveInterstitial112ReadyRunnable(this, activity));
                }
                return;
            }
            loadFiveCorpAd(activity.getApplicationContext(), itemI.getValue("appId"),
                    Boolean.valueOf(itemI.getValue("testMode")));
            DisplayMetrics metricsI = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metricsI);
            int widthI = 320, heightI = 50;
            if (itemI.getValue("width") != null &&
                    itemI.getValue("height") != null) {
                widthI = Integer.valueOf(itemI.getValue("width")).intValue();
                heightI = Integer.valueOf(itemI.getValue("height")).intValue();
            }
            e_2 avICU;
            boolean customLayoutI = Boolean.valueOf(itemI.getValue("customLayout"));
            // A custom-layout view is not added to the container here, and it is stored in
            // bannerAds. The standard view below is added to the container and stored in
            // bannerAds2.
            if (customLayoutI) {
                // The width is passed in pixels, for example 320 dp at density 3.0 gives 960.
                e_2 avIC = new e_2(activity, itemI.getValue("slotId"), (int)(widthI * metricsI.density), false, true);
                avIC.b(new MyFiveAdListener(adType, this, activity, parent, avIC, Boolean.valueOf(itemI.getValue("sound")), widthI, heightI));
                avICU = avIC;
                if (adType == 112) {
                    bannerAds.fiveBannerP = avICU;
                } else if (adType == 101) {
                    bannerAds.fiveBannerO = avICU;
                } else {
                    bannerAds.fiveBannerN = avICU;
                }
                avICU.c();
                postWithDelay(new OnTimeoutCallbackFive(adType, this, activity, parent, avICU));
                return;
            }

            g avP = new g(activity, itemI.getValue("slotId"), (int)(widthI * metricsI.density));
            avP.b(new MyFiveAdListener(adType, this, activity, parent, avP, Boolean.valueOf(itemI.getValue("sound")), widthI, heightI));
            FrameLayout.LayoutParams parI = new FrameLayout.LayoutParams(
                    (int)(widthI * metricsI.density), (int)(heightI * metricsI.density));
            parI.gravity = Gravity.CENTER_HORIZONTAL;
            parent.addView(avP, 0, parI);
            if (adType == 112) {
                bannerAds2.fiveBannerP = avP;
            } else if (adType == 101) {
                bannerAds2.fiveBannerO = avP;
            } else {
                bannerAds2.fiveBannerN = avP;
            }

            n1 taskI = new n1(avP);
            // Any throwable is passed on and rethrown, so the caller sees it and no timeout is
            // posted.
            try {
                avP.d.p(false, taskI);
            } catch (Throwable e) {
                y0.a(e);
                throw e;
            }

            postWithDelay(new OnTimeoutCallbackFive(adType, this, activity, parent, avP));
            return;
        }

        case 80:
        case 81:
        case 82:
            // Types 80 to 82 only set their pending flag here; showBanner does the actual loading.
            if (adType != 81) {
                if (adType != 82) {
                    adGenPending80 = true;
                } else {
                    adGenPending82 = true;
                }
            } else {
                adGenPending81 = true;
            }
            showBanner(activity, parent);
            return;

        case 45:
        case 76:
        case 77: {
            // AdGeneration
            final MyListItem itemJ = adItems.get("" + adType);
            itemJ.getValue("locationId");

            boolean isInterstitialJ = "INTERSTITIAL".equals(itemJ.getValue("adDispType"));
            if (isInterstitialJ) {
                ADGInterstitial it1J = new ADGInterstitial(activity);
                it1J.setLocationId(itemJ.getValue("locationId"));
                it1J.setFullScreen(Boolean.valueOf(itemJ.getValue("isFullScreen")));
                interstitials.loadStartTime = System.currentTimeMillis();
                MyAdGenerationInterstitialListener stubL = new MyAdGenerationInterstitialListener(adType, this, activity);
                it1J.setAdListener(stubL);
                it1J.preload();
                if (adType != 76) {
                    if (adType != 77) {
                        interstitials.adgInterstitialV = it1J;
                    } else {
                        interstitials.adgInterstitialX = it1J;
                    }
                } else {
                    interstitials.adgInterstitialW = it1J;
                }
                return;
            }

            // All three AdGeneration banners are stopped first, whichever type is loading, so only
            // the new one keeps running.
            if (bannerAds2.adgBannerH != null)
                bannerAds2.adgBannerH.stop();
            if (bannerAds2.adgBannerI != null)
                bannerAds2.adgBannerI.stop();
            if (bannerAds2.adgBannerJ != null)
                bannerAds2.adgBannerJ.stop();
            DisplayMetrics metricsJ = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metricsJ);
            int widthJ = 320, heightJ = 50;
            if (itemJ.getValue("width") != null && itemJ.getValue("height") != null) {
                widthJ = Integer.valueOf(itemJ.getValue("width")).intValue();
                heightJ = Integer.valueOf(itemJ.getValue("height")).intValue();
            }
            ADG adgViewJ = new ADG(activity.getApplicationContext());
            adgViewJ.setLocationId(itemJ.getValue("locationId"));
            adgViewJ.setAdFrameSize(toAdFrameSize(widthJ, heightJ));
            MyADGListener stubC = new MyADGListener(adType, this, activity, parent, adgViewJ);
            adgViewJ.setAdListener(stubC);
            adgViewJ.setReloadWithVisibilityChanged(false);
            adgViewJ.setFillerRetry(false);
            FrameLayout.LayoutParams parJ = new FrameLayout.LayoutParams(
                    (int)(widthJ * metricsJ.density), (int)(heightJ * metricsJ.density));
            parJ.gravity = Gravity.CENTER_HORIZONTAL;
            parent.addView(adgViewJ, 0, parJ);
            try {
                adgViewJ.start();
            } catch (Exception e) {
                e.printStackTrace();
                activity.runOnUiThread(new AdgenerationLoadErrorRunnable(this, adType, parent, adgViewJ, activity));
                return;
            }
            // Unlike the other banners, the AdGeneration view is stored only after start()
            // succeeds. After a failure, the slot keeps its previous value.
            if (adType != 76) {
                if (adType != 77) {
                    bannerAds2.adgBannerH = adgViewJ;
                } else {
                    bannerAds2.adgBannerJ = adgViewJ;
                }
            } else {
                bannerAds2.adgBannerI = adgViewJ;
            }
            postWithDelay(new OnTimeoutCallbackAdgeneration(adType, this, activity, parent, adgViewJ));
            return;
        }

        case 87:
        case 89:
            loadApsAd(adType, activity, parent);
            return;

        case 73:
        case 74:
        case 75:
            loadFacebookAd(adType, activity, parent);
            return;

        case 67:
        case 78:
        case 79: {
            // MoPub
            final MyListItem item101 = adItems.get("" + adType);
            String unitIdP = item101.getValue("unitId");
            // The SDK is initialized with the unit id before either the interstitial or the banner
            // path runs.
            MyMopubHelper.initialize(activity, unitIdP);

            boolean isInterstitialP = "INTERSTITIAL".equals(item101.getValue("adDispType"));
            if (isInterstitialP) {
                MoPubInterstitial mopInter101 = new MoPubInterstitial(activity, item101.getValue("unitId"));
                mopInter101.setTesting(Boolean.valueOf(item101.getValue("testMode")));
                interstitials.loadStartTime = System.currentTimeMillis();
                mopInter101.setInterstitialAdListener(new MyMoPubAdInterstitialListener(adType, this, activity));
                mopInter101.load();
                // Type 78 fills mopubInterstitial78, 79 fills mopubInterstitial79, and 67 fills
                // mopubInterstitial.
                if (adType != 78) {
                    if (adType != 79) {
                        interstitials.moPubY = mopInter101;
                    } else {
                        interstitials.moPubInterstitialA = mopInter101;
                    }
                } else {
                    interstitials.moPubZ = mopInter101;
                }
                return;
            }
            DisplayMetrics metrics101 = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics101);
            int width101 = 320, height101 = 50;
            if (item101.getValue("width") != null && item101.getValue("height") != null) {
                width101 = Integer.valueOf(item101.getValue("width")).intValue();
                height101 = Integer.valueOf(item101.getValue("height")).intValue();
            }
            MoPubView mopB101 = new MoPubView(activity);
            mopB101.setAdUnitId(unitIdP);
            mopB101.setTesting(Boolean.valueOf(item101.getValue("testMode")));
            mopB101.setBannerAdListener(new MyMoPubAdListener(adType, this, activity, parent, mopB101));
            FrameLayout.LayoutParams par101 = new FrameLayout.LayoutParams(
                    (int)(width101 * metrics101.density), (int)(height101 * metrics101.density));
            par101.gravity = Gravity.CENTER_HORIZONTAL;
            parent.addView(mopB101, 0, par101);
            // Banner slots follow the same mapping: 78 fills mopubView78, 79 fills mopubView79,
            // and 67 fills mopubView.
            if (adType != 78) {
                if (adType != 79) {
                    bannerAds2.moPubBannerK = mopB101;
                } else {
                    bannerAds2.moPubBannerM = mopB101;
                }
            } else {
                bannerAds2.moPubBannerL = mopB101;
            }
            try {
                mopB101.loadAd();
            } catch (Exception e) {
                e.printStackTrace();
                activity.runOnUiThread(new MopubLoadErrorRunnable(this, adType, parent, mopB101, activity));
                return;
            }
            postWithDelay(new OnTimeoutCallbackMopub(adType, this, activity, parent, mopB101));
            return;
        }

        case 93:
        case 94:
        case 95: {
            // Nend video
            final MyListItem item93to95 = adItems.get("" + adType);
            boolean isInterstitial93to95 = "INTERSTITIAL".equals(item93to95.getValue("adDispType"));
            if (isInterstitial93to95) {
                String adIdItem93to95 = item93to95.getValue("spotId");
                String apiKeyItem93to95 = item93to95.getValue("apiKey");
                NendAdInterstitialVideo iVideo = new NendAdInterstitialVideo(activity.getApplicationContext(),
                        Integer.valueOf(adIdItem93to95), apiKeyItem93to95);
                iVideo.setAdListener(new MyNendVideoInterstitialListener(adType, this, activity));
                interstitials.loadStartTime = System.currentTimeMillis();
                iVideo.loadAd();
                if (adType == 94) {
                    interstitials.nendVideoM = iVideo;
                } else if(adType == 95) {
                    interstitials.nendVideoN = iVideo;
                } else {
                    interstitials.nendVideoL = iVideo;
                }
                return;
            }
            // The banner form of these types only sets a per-type flag (93 sets bannerEnabled, 94
            // sets downloadInProgress, 95 sets fiveCorpEnabled) and leaves the rest to showBanner.
            if (adType != 94) {
                if (adType != 95) {
                    bannerEnabled = true;
                } else {
                    fiveCorpEnabled = true;
                }
            } else{
                downloadInProgress = true;
            }
            showBanner(activity, parent);
            return;
        }

        case 63:
        case 96:
        case 97: {
            // maio
            final MyListItem itemMaio = adItems.get("" + adType);
            boolean isMaioInterstitial = "INTERSTITIAL".equals(itemMaio.getValue("adDispType"));
            if (isMaioInterstitial) {
                MyMaioInterstitial maioInter = new MyMaioInterstitial();
                interstitials.loadStartTime = System.currentTimeMillis();
                maioInter.load(activity, itemMaio, new MyMaioInterstitialListener(adType, this, activity));
                if (adType != 96) {
                    if (adType != 97) {
                        interstitials.maioQ = maioInter;
                    } else {
                        interstitials.maioS = maioInter;
                    }
                } else {
                    interstitials.maioR = maioInter;
                }
                return;
            }
            // The banner form only sets a per-type flag (63 sets maioBannerRequested, 96 sets
            // hasAdSlotR, 97 sets bannerLoaded2) and then calls showBanner.
            if (adType != 96) {
                if (adType != 97) {
                    maioBannerRequested = true;
                } else {
                    bannerLoaded2 = true;
                }
            } else {
                hasAdSlotR = true;
            }
            showBanner(activity, parent);
            return;
        }

        case 43:
        case 98:
        case 99: {
            // Tapjoy
            final MyListItem item98to99 = adItems.get("" + adType);
            boolean isInterstitial98to99 =
                "INTERSTITIAL".equals(item98to99.getValue("adDispType"));
            if (isInterstitial98to99) {
                MyTapjoyInterstitial itjoyInter = new MyTapjoyInterstitial();
                interstitials.loadStartTime = System.currentTimeMillis();
                itjoyInter.load(activity, item98to99, new MyTapjoyListener(adType, this, activity));
                if(adType == 98){
                    interstitials.tapjoyC = itjoyInter;
                } else if (adType == 99){
                    interstitials.tapjoyD = itjoyInter;
                } else {
                    interstitials.tapjoyB = itjoyInter;
                }
                return;
            }
            // The banner form only sets a per-type flag (43 sets fallbackEnabled, 98 sets
            // fallbackFlag, 99 sets fallbackFlag99) and then calls showBanner.
            if (adType != 98) {
                if (adType != 99) {
                    fallbackEnabled = true;
                } else {
                    fallbackFlag99 = true;
                }
            } else {
                fallbackFlag = true;
            }
            showBanner(activity, parent);
            return;
        }

        case 83:
            loadAdXBanner(activity, parent);
            return;

        // Unknown ad types are ignored, with no callback and no timeout.
        default:
            return;
        }
    }

    /**
     * Delayed timeout for a Five banner. When it is still the current task, it hands the view to
     * showFiveCorpBanner.
     */
    private static class OnTimeoutCallbackFive implements Runnable {
        int adType;
        WeakReference<Adprofit> adprofitRef;
        WeakReference<Activity> activityRef;
        WeakReference<ViewGroup> parentRef;
        WeakReference<h> adViewRef;

        public OnTimeoutCallbackFive(int adType1, Adprofit adprofit, Activity activity, ViewGroup parent, h adView) {
            this.adType = adType1;
            this.adprofitRef = new WeakReference<>(adprofit);
            this.activityRef = new WeakReference<>(activity);
            this.parentRef = new WeakReference<>(parent);
            this.adViewRef = new WeakReference<>(adView);
        }

        @Override
        public void run() {
            Adprofit utilL = adprofitRef.get();
            Activity activityL = activityRef.get();
            ViewGroup parentL = parentRef.get();
            h avfView = adViewRef.get();
            // Every reference is weak, so a pending delayed callback does not keep the activity,
            // the container or the ad view alive. If any of them has been collected, the timeout
            // is dropped.
            if (utilL == null || activityL == null || parentL == null || avfView == null) {
                return;
            }
            // The timeout acts only if this runnable is still the current delayed task and
            // callbacks are enabled. A newer postWithDelay, or an earlier success, turns it into a
            // no-op.
            if (utilL.isDelayedTask(this) && callbacksEnabled) {
                showFiveCorpBanner(utilL, adType, activityL, parentL, avfView);
            }
        }
    }

    private static class OnTimeoutCallbackZucks implements Runnable {
        WeakReference<Adprofit> adprofitRef;
        WeakReference<Activity> activityRef;
        WeakReference<ViewGroup> parentRef;
        WeakReference<AdBanner> bannerRef;

        public OnTimeoutCallbackZucks(Adprofit adprofit, Activity activity, ViewGroup parent, AdBanner adBanner) {
            this.adprofitRef = new WeakReference<>(adprofit);
            this.activityRef = new WeakReference<>(activity);
            this.parentRef = new WeakReference<>(parent);
            this.bannerRef = new WeakReference<>(adBanner);
        }

        @Override
        public void run() {
            Adprofit utilL = adprofitRef.get();
            Activity activityL = activityRef.get();
            ViewGroup parentL = parentRef.get();
            AdBanner adbView = bannerRef.get();
            if (utilL == null || activityL == null || parentL == null || adbView == null) {
                return;
            }
            if (utilL.isDelayedTask(this) && callbacksEnabled) {
                // A timeout takes the same path as an exception thrown by load(), so both failures
                // are handled alike.
                activityL.runOnUiThread(new ZucksLoadErrorRunnable(utilL, parentL, adbView, activityL));
            }
        }
    }
  private HashMap<String, String> localeFilters;
  private int adSlotType;
  private String appId2;
  private Runnable bannerTask;
  private Runnable bannerTask2;

  // Default ratios per ad id, used when no stored setting matches.
  private float defaultRatio1 = -1.0F;
  private float defaultRatio24 = -1.0F;
  private float defaultRatio65 = -1.0F;
  private float defaultRatio4 = -1.0F;
  private float defaultRatio93 = -1.0F;
  private float defaultRatio94 = -1.0F;
  private float defaultRatio95 = -1.0F;
  private float defaultRatio16 = -1.0F;
  private float defaultRatio56 = -1.0F;
  private float defaultRatio12 = -1.0F;
  private float defaultRatio64 = -1.0F;
  private float defaultRatio21 = -1.0F;
  private float defaultRatio83 = -1.0F;
  private float defaultRatio22 = -1.0F;
  private float defaultRatio23 = -1.0F;
  private float defaultRatio25 = -1.0F;
  private float defaultRatio29 = -1.0F;
  private float defaultRatio45 = -1.0F;
  private float defaultRatio76 = -1.0F;
  private float defaultRatio77 = -1.0F;
  private float defaultRatio46 = -1.0F;
  private float defaultRatio47 = -1.0F;
  private float defaultRatio48 = -1.0F;
  private float defaultRatio49 = -1.0F;
  private float defaultRatio50 = -1.0F;
  private float defaultRatio51 = -1.0F;
  private float defaultRatio52 = -1.0F;
  private float defaultRatio53 = -1.0F;
  private float defaultRatio54 = -1.0F;
  private float defaultRatio55 = -1.0F;
  private float defaultRatio63 = -1.0F;
  private float defaultRatio96 = -1.0F;
  private float defaultRatio97 = -1.0F;
  private float defaultRatio67 = -1.0F;
  private float defaultRatio78 = -1.0F;
  private float defaultRatio79 = -1.0F;
  private float defaultRatio43 = -1.0F;
  private float defaultRatio98 = -1.0F;
  private float defaultRatio99 = -1.0F;
  private float defaultRatio68 = -1.0F;
  private float defaultRatio101 = -1.0F;
  private float defaultRatio112 = -1.0F;

  // Default locale filters per ad id.
  private String defaultLocale49 = "*";
  private String defaultLocale50 = "*";
  private String defaultLocale51 = "*";
  private String defaultLocale54 = "*";
  private String defaultLocale43 = "*";

  /**
   * Weak references let a posted timeout outlive the activity without keeping it, its views or the
   * ad alive. The task does nothing once any of them is collected.
   */
  private static class OnTimeoutCallbackAPS implements Runnable
  {
	  int adId;
	  WeakReference<Adprofit> adprofitRef;
	  WeakReference<Activity> activityRef;
	  WeakReference<ViewGroup> groupRef;
	  WeakReference<ADG> adgRef;
	  
      public OnTimeoutCallbackAPS(int adId, Adprofit adprofit, Activity activity, ViewGroup group, ADG adg)
      {
    	  this.adId = adId;
    	  adprofitRef = new WeakReference<Adprofit>(adprofit);
    	  activityRef = new WeakReference<Activity>(activity);
    	  groupRef = new WeakReference<ViewGroup>(group);
    	  adgRef = new WeakReference<ADG>(adg);
      }
      
      @Override
      public void run() 
      {
		  Adprofit adprofit = adprofitRef.get();
		  Activity activity = activityRef.get();
		  ViewGroup group = groupRef.get();
		  ADG adg = adgRef.get();
		  
    	  if (adprofit == null || activity == null || group == null || adg == null)
    		  return;

		  // Only the currently registered delayed task may act. A timeout from an earlier load
		  // that was superseded returns here.
		  if (!adprofit.isDelayedTask(this))
				  return;

		  if (! Adprofit.callbacksEnabled)
		  		return;

          adprofit.removeAdgeBanner(adId, activity, group, adg);
      }
  }

  private static class OnTimeoutCallbackFAN implements Runnable
  {
	  int adId;
	  WeakReference<Adprofit> adprofitRef;
	  WeakReference<Activity> activityRef;
	  WeakReference<ViewGroup> groupRef;
	  WeakReference<AdView> adViewRef;
	  
      public OnTimeoutCallbackFAN(int adId, Adprofit adprofit, Activity activity, ViewGroup group, AdView view)
      {
    	  this.adId = adId;
    	  adprofitRef = new WeakReference<Adprofit>(adprofit);
    	  activityRef = new WeakReference<Activity>(activity);
    	  groupRef = new WeakReference<ViewGroup>(group);
    	  adViewRef = new WeakReference<AdView>(view);
      }
      
      @Override
      public void run() 
      {
		  Adprofit adprofit = adprofitRef.get();
		  Activity activity = activityRef.get();
		  ViewGroup group = groupRef.get();
		  AdView view = adViewRef.get();
		  
    	  if (adprofit == null || activity == null || group == null || view == null)
    		  return;

		  if (! adprofit.isDelayedTask(this))
		  		return;

		  if (! Adprofit.callbacksEnabled)
		  		return;

          // This is the timeout path for FAN: the banner is passed to showFanBanner with the same
          // ad id it was loaded under.
          Adprofit.showFanBanner(adprofit, adId, activity, group, view);
      }
  }

  private static class OnTimeoutCallbackAdX implements Runnable
  {
	  WeakReference<Adprofit> adprofitRef;
	  WeakReference<Activity> activityRef;
	  WeakReference<ViewGroup> groupRef;
	  WeakReference<AdManagerAdView> viewRef;
	  
      public OnTimeoutCallbackAdX(Adprofit adprofit, Activity activity, ViewGroup group, AdManagerAdView view)
      {
    	  adprofitRef = new WeakReference<Adprofit>(adprofit);
    	  activityRef = new WeakReference<Activity>(activity);
    	  groupRef = new WeakReference<ViewGroup>(group);
    	  viewRef = new WeakReference<AdManagerAdView>(view);
      }
      
      @Override
      public void run() 
      {
		  Adprofit adprofit = adprofitRef.get();
		  Activity activity = activityRef.get();
		  ViewGroup group = groupRef.get();
		  AdManagerAdView view = viewRef.get();
		  
    	  if (adprofit == null || activity == null || group == null || view == null)
    		  return;

		  if (! adprofit.isDelayedTask(this))
		  		return;

		  if (! Adprofit.callbacksEnabled)
		  		return;

          // The view is touched here, so the fallback is moved onto the UI thread.
          activity.runOnUiThread(new AdXBannerFallback(adprofit, group, view, activity));
      }
  }

  private void loadAdXBanner(final Activity activity, final ViewGroup group)
  {
    // An item must be registered under "83". If it is missing, the next line throws
    // NullPointerException.
    MyListItem adItem = adItems.get("83");

    // The interstitial branch records its start time before the load and returns without adding
    // any view.
    if ("INTERSTITIAL".equals(adItem.getValue("adDispType"))) 
    {
        interstitials.loadStartTime = System.currentTimeMillis();

        AdManagerAdRequest interstitialAdRequest = new AdManagerAdRequest.Builder().build();
        AdManagerInterstitialAd.load(activity.getApplicationContext(), adItem.getValue("id"), interstitialAdRequest,
              new MyAdXInterstitialAdLoadCallback(this, activity));

        return;
    }

    DisplayMetrics metrics = new DisplayMetrics();
    int width, height;
    
    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    // If either dimension is missing, 320x50 is used. A present but non-numeric value makes
    // parseInt throw NumberFormatException.
    if (adItem.getValue("width") == null
    		|| adItem.getValue("height") == null)
    {
    	width = 320;
    	height = 50;
    } else
    {
        width = Integer.parseInt(adItem.getValue("width"));
        height = Integer.parseInt(adItem.getValue("height"));
    }
    
    AdManagerAdView adView = new AdManagerAdView(activity);
    adView.setAdUnitId(adItem.getValue("id"));

    adView.setAdSizes(new AdSize(width, height));
    
    // Width and height are dp values converted to pixels. For example, 320x50 at density 2.0 gives
    // a 640x100 px slot.
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(width * metrics.density), (int)(height * metrics.density));
    params.gravity = Gravity.CENTER_HORIZONTAL;
    // Index 0 places the ad beneath the group's existing children.
    group.addView(adView, 0, params);

    bannerAds2.adManagerBannerE = adView;
    AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
    adView.setAdListener(new MyAdXListener(this, activity, group, adView));
    
    try
    {
        adView.loadAd(adRequest);
    } catch (Exception e)
    {
    	e.printStackTrace();

        activity.runOnUiThread(new AdXBannerFallback(this, group, adView, activity));
        return;
    }

    // The timeout is posted only when loadAd did not throw. The exception path has already run the
    // fallback.
    postWithDelay(new OnTimeoutCallbackAdX(this, activity, group, adView));
  }

  private void loadFacebookAd(int adId, final Activity activity, final ViewGroup group)
  {
	MyListItem obj = adItems.get("" + adId);
    final String placementId = obj.getValue("placementId");  

    AudienceNetworkAds.initialize(activity.getApplicationContext());
    // Boolean.valueOf yields false for a missing value or any text other than "true", ignoring
    // case.
    AdSettings.setDebugBuild(Boolean.valueOf(obj.getValue("testMode")));

    if ("INTERSTITIAL".equals(obj.getValue("adDispType")))
    {
		{
	          Context applicationContext = activity.getApplicationContext();
	          com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(applicationContext, placementId);
              interstitials.loadStartTime = System.currentTimeMillis();
	
	          interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(
	                  new MyFbAdInterstitialListener(adId, this, activity)).build());
	
	          interstitialAd.loadAd();

	          // Ids 74 and 75 keep their own interstitial slots, and all other ids overwrite the
	          // shared one.
	          if (adId == 74)
	        	  interstitials.fbInterstitialI = interstitialAd;
	          else if (adId == 75)
	        	  interstitials.fbInterstitialJ = interstitialAd;
	          else
	              interstitials.fbInterstitialH = interstitialAd;
		}

        return;
    }

    DisplayMetrics metrics = new DisplayMetrics();
    int width, height;
    
    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    if (obj.getValue("width") == null
    		|| obj.getValue("height") == null)
    {
    	width = 320;
    	height = 50;
    } else
    {
        width = Integer.parseInt(obj.getValue("width"));
        height = Integer.parseInt(obj.getValue("height"));
    }

    // The FAN size is chosen by exact width and height from FanAdSizeMap. If nothing matches,
    // BANNER_HEIGHT_50 is kept while the layout still uses the configured dimensions.
    com.facebook.ads.AdSize adSize = com.facebook.ads.AdSize.BANNER_HEIGHT_50;
    Map<com.facebook.ads.AdSize, Integer []> entries = new FanAdSizeMap();
    for (Map.Entry<com.facebook.ads.AdSize, Integer []> entry: entries.entrySet())
    {
    	 Integer[] dim = entry.getValue();
    	 if (dim[0] == width && dim[1] == height)
    	 {
    		 adSize = entry.getKey();
    		 break;
    	 }
    }

    Context applicationContext = activity.getApplicationContext();
    AdView adView = new AdView(applicationContext, placementId, adSize);

    adView.loadAd(adView.buildLoadAdConfig().withAdListener(
    		new MyFbAdListener(adId, this, activity, group, adView)).build());
    
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(width * metrics.density), (int)(height * metrics.density));
    params.gravity = Gravity.CENTER_HORIZONTAL;
    group.addView(adView, 0, params);

    // Banners follow the same rule: 74 and 75 have their own slots and every other id shares
    // fanBanner.
    if (adId == 74)
    	 bannerAds2.fbBannerR = adView;
    else if (adId == 75)
    	 bannerAds2.fbBannerS = adView;
    else
   	  	bannerAds2.fbBannerQ = adView;
    	
    try
    {
    	adView.loadAd();
    } catch (Exception e)
    {
    	e.printStackTrace();

        // On a load exception the fallback runs and no timeout is posted.
        activity.runOnUiThread(new FanBannerResultTask(this, adId, group, adView, activity));
        return;
    }

      postWithDelay(new OnTimeoutCallbackFAN(adId, this, activity, group, adView));
  }

  /**
   * This replaces any item already registered under the same id. testMode is stored as the text
   * "true" or "false".
   */
  private void registerMaioItem(int adId, String mediaId, String zoneId, boolean testMode, String adDispType)
  {
      // Building this message needs the MaioAds class to resolve.
      Log.i("Adprofit", String.format("maio library load OK %s", MaioAds.class.toString()));
  	String adText = "" + adId;
  	MyListItem obj = new MyListItem();
  	adItems.put(adText, obj);
      obj.put("mediaId", mediaId);
      obj.put("zoneId", zoneId);
      obj.put("testMode", Boolean.toString(testMode));
      obj.put("adDispType", adDispType);
  }

  /**
   * The pending loadFlag is handed to the new interstitial and then cleared, so only one
   * interstitial receives it.
   */
  private AdprofitInterstitial.LoadedCallback createInterstitialCallback(Activity activity, int adId)
  {
      AdprofitInterstitial interstitial = new AdprofitInterstitial(this, activity);
      adItems.get("" + adId);
      interstitial.pendingShow = interstitials.showPending;
      interstitials.showPending = false;

      // Only id 999 is kept in a field, and other ids rely on the returned callback alone.
      if (adId == 999)
          interstitials.adprofitInterstitial = interstitial;

      return new AdprofitInterstitial.LoadedCallback(interstitial);
  }

  static void loadAdgBanner(Adprofit adprofit, int adId, Activity activity, ViewGroup group, final int amazonWidth, final int amazonHeight, DTBAdResponse amazonAd)
  {
      final MyListItem obj = adprofit.adItems.get("" + adId);
      
      @SuppressWarnings("unused")
	  String locationId = obj.getValue("adgeneId");

      ADG adgView;      
      
      // Both ADG slots are stopped before a new view is created, so at most one started ADG banner
      // keeps running.
      if (adprofit.bannerAds2.adgBannerW != null)
    	  adprofit.bannerAds2.adgBannerW.stop();
      
      if (adprofit.bannerAds2.adgBannerX != null)
    	  adprofit.bannerAds2.adgBannerX.stop();
      
      DisplayMetrics metrics = new DisplayMetrics();
      Display display = activity.getWindowManager().getDefaultDisplay();
      display.getMetrics(metrics);

      // create ad view
      adgView = new ADG(activity.getApplicationContext());

      adgView.setLocationId(obj.getValue("adgeneId"));          
      adgView.setAdFrameSize(Adprofit.toAdFrameSize(amazonWidth, amazonHeight));
      adgView.setAdListener(new MyAPSListener(adId, adprofit, activity, group, adgView));
      adgView.setReloadWithVisibilityChanged(false);
	  
      if (amazonAd != null)
          adgView.addHeaderBiddingParamsWithAmznAdResponse(amazonAd);
      
      // The layout size is the requested ad size in dp scaled by density. For example, 300x250 at
      // density 3.0 becomes 900x750 px.
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(amazonWidth * metrics.density), (int)(amazonHeight * metrics.density));
      params.gravity = Gravity.CENTER_HORIZONTAL;
      group.addView(adgView, 0, params);

      try
      {
          adgView.start();
      } catch (Exception e)
      {
    	  e.printStackTrace();
    	  
    	  adprofit.removeAdgeBanner(adId, activity, group, adgView);
    	  return;
      }
      
    // The view is stored and its timeout posted only after start() succeeds. On failure it is
    // removed and neither happens. Id 89 has its own slot and every other id shares adgBanner.
    if (adId != 89)
    	adprofit.bannerAds2.adgBannerW = adgView;
    else
        adprofit.bannerAds2.adgBannerX = adgView;
      
      adprofit.postWithDelay(new OnTimeoutCallbackAPS(adId, adprofit, activity, group, adgView));
  }

    /**
     * An exact match is required: 300x250 gives RECT and 320x50 gives SP. Any other size, for
     * example 728x90, falls back to SP.
     */
    private static com.socdm.d.adgeneration.ADG.AdFrameSize toAdFrameSize(int width, int height)
    {
        HashMap<ADG.AdFrameSize, Integer[]> entries = new HashMap<ADG.AdFrameSize, Integer[]>()
                {
                    {
                      	Integer[] dim = {300, 250};
                    	put(ADG.AdFrameSize.RECT, dim);
                      	Integer[] dim2 = {320, 50};
                      	put(ADG.AdFrameSize.SP, dim2);
                    }
                };

        for (Map.Entry<ADG.AdFrameSize, Integer []> entry: entries.entrySet())
        {
            Integer[] dim = entry.getValue();
            if (dim[0] == width && dim[1] == height)
                return entry.getKey();
        }

        return ADG.AdFrameSize.SP;
    }

  /**
   * The current interstitial is cleared and FAN is re-enabled before the close task is queued on
   * the UI thread.
   */
  static void onInterstitialDismissed2(Adprofit adprofit, final Activity activity, final boolean isRewarded)
  {
	  adprofit.interstitials.imobileSpotId = null;
	  adprofit.fanEnabled = true;
	  
	  activity.runOnUiThread(new InterstitialClosedTask(adprofit, isRewarded, activity));
  }

  private void loadPreferences(Context context)
  {
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    // The file name depends on analyticsTag, so a different tag reads a separate settings file.
    // Mode 0 is Context.MODE_PRIVATE.
    settings = context.getSharedPreferences(new StringBuilder().append("adprofit").append(analyticsTag).toString(), 0);
    // When defaults are disabled, every stored setting is wiped first, so each read below falls
    // back to its default value and the locale list is absent.
    if (! defaultEnabled && settings.getAll().size() > 0)
    {
        editor = settings.edit();

        editor.clear();
        editor.commit();
    }

    HashMap<String, Float> t1 = new HashMap<>();
    HashMap<String, String> t2 = new HashMap<>();
  	String top = Locale.getDefault().toString();
  	TelephonyManager telephonyManager;
  	String mobile = null;
  
  	// Network operator name, matched against the locale filters below.
  	if ((telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)) != null)
  		mobile = telephonyManager.getNetworkOperatorName();
  	
    int rotation;

    // The -10 and -1 defaults are sentinels for an absent key, so a stored value equal to the
    // sentinel is ignored and the field keeps its previous value.
    if ((rotation = settings.getInt("adprofitRotation", -10)) != -10)
    	retryCount = rotation;

    int timeoutSec;

    if ((timeoutSec = settings.getInt("adprofitTimeoutSec", -1)) != -1)
    	adSlotType = timeoutSec;

    adParams = new HashMap<>();     
    String localeList = settings.getString("adPriorityLocales", null);
    
    if (localeList != null)
    {
        String localeItems[] = localeList.split(",");
    
    	for (int i = 0; i < localeItems.length; i++)
    	{
    		String key = localeItems[i];
    		
    		// Each listed name is looked up as "adPriority_<name>". Names without such a key are
    		// skipped, which can leave adParams empty.
    		if ((key = settings.getString("adPriority_" + key, null)) == null)
    			continue;
    
    		adParams.put(localeItems[i], key.split(","));
    	}
    } else
    	adParams = adSettings;
    
    for (int i = 1; i <= 112; i++)
    {
        float ratio;

        String adText = "" + i;
        
    	// A value saved with putInt makes getFloat throw ClassCastException, so integer ratios are
    	// read back as ints and widened to float.
    	try
    	{
    		ratio = settings.getFloat(adText, -1);
    	} catch (ClassCastException ex)
    	{
    		ratio = settings.getInt(adText, -1);
    	}
    	
    	String adLocale = "Locale_" + i;
    	String adLocaleValue = settings.getString(adLocale, "*");
    	
        // A negative ratio, including the -1 default for a missing key, leaves the id out
        // entirely. Stored locale filters are comma lists. The network operator name is tried
        // first, then the device locale string, then "*", and all three add the same pair. For
        // example, ratio 0.5 with Locale_5 "ja_JP,en_US" on a ja_JP device gives t1["5"] = 0.5.
        if (ratio >= 0)
        {
        	String [] items = adLocaleValue.split(",");
        	
        	if ((mobile != null && Arrays.asList(items).indexOf(mobile) >= 0))
        	{
        		t1.put(adText, ratio);
          		t2.put(adLocale, adLocaleValue);        		
         	} else 
             	if ((Arrays.asList(items).indexOf(Locale.getDefault().toString()) >= 0))
        	{
        		t1.put(adText, ratio);
          		t2.put(adLocale, adLocaleValue);
          	} else
          		if ((Arrays.asList(items).indexOf("*") >= 0))
            	{
            		t1.put(adText, ratio);
              		t2.put(adLocale, adLocaleValue);
              	}
        }
    } 
           
    // This is all or nothing. A single matched id suppresses every default below. The defaults are
    // copied without the ratio >= 0 check, so -1 values reach percentageMap.
    if (t1.size() <= 0)
    {
    	// Fall back to the built-in defaults when no stored value matched.
    	t1.put("1", defaultRatio1);
        t1.put("4", defaultRatio4);
        t1.put("93", defaultRatio93);
        t1.put("94", defaultRatio94);
        t1.put("95", defaultRatio95);
        t1.put("12", defaultRatio12);
        t1.put("21", defaultRatio21);
        t1.put("83", defaultRatio83);
        t1.put("22", defaultRatio22);
        t1.put("23", defaultRatio23);
        t1.put("24", defaultRatio24);
        t1.put("25", defaultRatio25);
        t1.put("29", defaultRatio29);
        t1.put("16", defaultRatio16);
        t1.put("45", defaultRatio45);
        t1.put("76", defaultRatio76);
        t1.put("77", defaultRatio77);
        t1.put("46", defaultRatio46);
        t1.put("47", defaultRatio47);
        t1.put("48", defaultRatio48);
        t1.put("49", defaultRatio49);
        t1.put("50", defaultRatio50);
        t1.put("51", defaultRatio51);
        t1.put("52", defaultRatio52);
        t1.put("53", defaultRatio53);
        t1.put("54", defaultRatio54);
        t1.put("55", defaultRatio55);
        t1.put("56", defaultRatio56);
        t1.put("64", defaultRatio64);
        t1.put("65", defaultRatio65);
        t1.put("63", defaultRatio63);
        t1.put("96", defaultRatio96);
        t1.put("97", defaultRatio97);
        t1.put("67", defaultRatio67);
        t1.put("78", defaultRatio78);
        t1.put("79", defaultRatio79);
        t1.put("43", defaultRatio43);
        t1.put("98", defaultRatio98);
        t1.put("99", defaultRatio99);
        t1.put("68", defaultRatio68);
        t1.put("101", defaultRatio101);
        t1.put("112", defaultRatio112);
        t1.put("73", adRate43);
        t1.put("74", adRate44);
        t1.put("75", adRate45);
        t1.put("80", adRate46);
        t1.put("81", adRate47);
        t1.put("82", adRate48);
        t1.put("87", adRate49);
        t1.put("89", adRate50);
    }
    
    if (t2.size() <= 0)
    {
        t2.put("Locale_1", adFilter01);
        t2.put("Locale_4", adFilter02);
        t2.put("Locale_93", adFilter03);
        t2.put("Locale_94", adFilter04);
        t2.put("Locale_95", adFilter05);
        t2.put("Locale_12", adFilter06);
        t2.put("Locale_21", adFilter07);
        t2.put("Locale_83", adFilter08);
        t2.put("Locale_22", adFilter09);
        t2.put("Locale_23", adFilter10);
        t2.put("Locale_24", adFilter11);
        t2.put("Locale_25", adFilter12);
        t2.put("Locale_29", adFilter13);
        t2.put("Locale_16", adFilter14);
        t2.put("Locale_45", adFilter15);
        t2.put("Locale_76", adFilter16);
        t2.put("Locale_77", adFilter17);
        t2.put("Locale_46", adFilter18);
        t2.put("Locale_47", adFilter19);
        t2.put("Locale_48", adFilter20);
        t2.put("Locale_49", defaultLocale49);
        t2.put("Locale_50", defaultLocale50);
        t2.put("Locale_51", defaultLocale51);
        t2.put("Locale_52", adFilter24);
        t2.put("Locale_53", adFilter25);
        t2.put("Locale_54", defaultLocale54);
        t2.put("Locale_55", adFilter27);
        t2.put("Locale_56", adFilter28);
        t2.put("Locale_64", adFilter29);
        t2.put("Locale_65", adFilter30);
        t2.put("Locale_63", adFilter31);
        t2.put("Locale_96", adFilter32);
        t2.put("Locale_97", adFilter33);
        t2.put("Locale_67", adFilter34);
        t2.put("Locale_78", adFilter35);
        t2.put("Locale_79", adFilter36);
        t2.put("Locale_43", defaultLocale43);
        t2.put("Locale_98", adFilter38);
        t2.put("Locale_99", adFilter39);
        t2.put("Locale_68", adFilter40);
        t2.put("Locale_101", adFilter41);
        t2.put("Locale_112", adFilter42);
        t2.put("Locale_73", adFilter43);
        t2.put("Locale_74", adFilter44);
        t2.put("Locale_75", adFilter45);
        t2.put("Locale_80", adFilter46);
        t2.put("Locale_81", adFilter47);
        t2.put("Locale_82", adFilter48);
        t2.put("Locale_87", adFilter49);
        t2.put("Locale_89", adFilter50);
    }
    
    percentageMap = t1;
    localeFilters = t2;

    // This runs last so that it sees the percentageMap and localeFilters just built.
    loadConfigIfStale(context, settings);
  }

  /**
   * Ids 96 and 97 have their own slot and closed flag. Every other id clears the shared pair.
   */
  static void resetInterstitial(Adprofit adprofit, int adId, final Activity activity, final boolean isRewarded)
  {
	  if (adId == 96)
	  {
		  adprofit.interstitials.maioR = null;
		  adprofit.hasAdSlotR = true;
	  } else if (adId == 97)
	  {
		  adprofit.interstitials.maioS = null;
		  adprofit.bannerLoaded2 = true;
	  } else
	  {
		  adprofit.interstitials.maioQ = null;
		  adprofit.hasAdSlotQ = true;
	  }

	  activity.runOnUiThread(new NetworkInterstitialClosedTask(adprofit, isRewarded, activity));
  }

    private static Handler handler2;
    private static Runnable pendingTask;
    private static int activeSlot;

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
    boolean interstitial22Done;
    boolean interstitial23Done;
    boolean interstitial24Done;
    private boolean interstitial11Done;
    private boolean interstitial12Done;
    private boolean interstitial13Done;
    private int autoTapDelaySeconds;
    boolean interstitial19Done;
    boolean interstitial20Done;
    boolean interstitial21Done;
    private boolean bannerVisible;
    private AdObjectParams adParams2;
    boolean interstitial25Done;
    boolean interstitial26Done;
    boolean interstitial27Done;
    private boolean apsFailed87;
    private boolean apsFailed89;
    boolean interstitial1Done;
    boolean interstitial2Done;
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
    private String adUnitI1 = "*";
    private String adIdN = "*";
    private String adSlotKeyP = "*";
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
                        bannerAds2.adgBannerX = null;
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
                        bannerAds2.adgBannerW = null;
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
            ads.interstitials.adgInterstitialK = interstitial;
        } else {
            ads.interstitials.adgInterstitialL = interstitial;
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
                ads.interstitials.tapjoyC = null;
                ads.fallbackFlag = true;
                break;
            case 99:
                ads.interstitials.tapjoyD = null;
                ads.fallbackEnabled = true;
                break;
            default:
                ads.interstitials.tapjoyB = null;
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

    static void onInterstitialUnavailable(Adprofit ads, Activity activity, Runnable afterTask) {
        // No interstitial was shown, so the task that waited for it runs on the UI thread.
        if (afterTask != null)
            activity.runOnUiThread(afterTask);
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
            if (bannerAds.gmsBannerA != null) {
                // Listeners are cleared before destroy, and each field is nulled after, so a
                // second call skips what is already gone.
                bannerAds.gmsBannerA.setAdListener(null);
                bannerAds.gmsBannerA.destroy();
                bannerAds.gmsBannerA = null;
            }
            if (bannerAds.gmsBannerB != null) {
                bannerAds.gmsBannerB.setAdListener(null);
                bannerAds.gmsBannerB.destroy();
                bannerAds.gmsBannerB = null;
            }
            if (bannerAds.gmsBannerC != null) {
                bannerAds.gmsBannerC.setAdListener(null);
                bannerAds.gmsBannerC.destroy();
                bannerAds.gmsBannerC = null;
            }
            if (bannerAds.adManagerBannerD != null) {
                bannerAds.adManagerBannerD.setAdListener(null);
                bannerAds.adManagerBannerD.destroy();
                bannerAds.adManagerBannerD = null;
            }
            if (bannerAds.adManagerBannerE != null) {
                bannerAds.adManagerBannerE.setAdListener(null);
                bannerAds.adManagerBannerE.destroy();
                bannerAds.adManagerBannerE = null;
            }
            if (bannerAds.imobileSpotId != null) {
                bannerAds.imobileSpotId = null;
            }
            if (bannerAds.zucksBanner != null) {
                bannerAds.zucksBanner.destroy();
                bannerAds.zucksBanner = null;
            }
            if (bannerAds.adgBannerH != null) {
                bannerAds.adgBannerH.setAdListener(null);
                bannerAds.adgBannerH.destroyAdView();
                bannerAds.adgBannerH = null;
            }
            if (bannerAds.adgBannerI != null) {
                bannerAds.adgBannerI.setAdListener(null);
                bannerAds.adgBannerI.destroyAdView();
                bannerAds.adgBannerI = null;
            }
            if (bannerAds.adgBannerJ != null) {
                bannerAds.adgBannerJ.setAdListener(null);
                bannerAds.adgBannerJ.destroyAdView();
                bannerAds.adgBannerJ = null;
            }
            if (bannerAds.moPubBannerK != null) {
                bannerAds.moPubBannerK.destroy();
                bannerAds.moPubBannerK = null;
            }
            if (bannerAds.moPubBannerL != null) {
                bannerAds.moPubBannerL.destroy();
                bannerAds.moPubBannerL = null;
            }
            if (bannerAds.moPubBannerM != null) {
                bannerAds.moPubBannerM.destroy();
                bannerAds.moPubBannerM = null;
            }
            if (bannerAds.fiveBannerN != null) {
                bannerAds.fiveBannerN.b(null);
                bannerAds.fiveBannerN = null;
            }
            if (bannerAds.fiveBannerO != null) {
                bannerAds.fiveBannerO.b(null);
                bannerAds.fiveBannerO = null;
            }
            if (bannerAds.fiveBannerP != null) {
                bannerAds.fiveBannerP.b(null);
                bannerAds.fiveBannerP = null;
            }
            if (bannerAds.fbBannerQ != null) {
                bannerAds.fbBannerQ.destroy();
                bannerAds.fbBannerQ.loadAd(bannerAds.fbBannerQ
                        .buildLoadAdConfig().withAdListener(null).build());
                bannerAds.fbBannerQ = null;
            }
            if (bannerAds.fbBannerR != null) {
                bannerAds.fbBannerR.destroy();
                bannerAds.fbBannerR.loadAd(bannerAds.fbBannerR
                        .buildLoadAdConfig().withAdListener(null).build());
                bannerAds.fbBannerR = null;
            }
            if (bannerAds.fbBannerS != null) {
                bannerAds.fbBannerS.destroy();
                bannerAds.fbBannerS.loadAd(bannerAds.fbBannerS
                        .buildLoadAdConfig().withAdListener(null).build());
                bannerAds.fbBannerS = null;
            }
            if (bannerAds.fbNativeT != null) {
                bannerAds.fbNativeT.destroy();
                bannerAds.fbNativeT.loadAd(bannerAds.fbNativeT
                        .buildLoadAdConfig().withAdListener(null).build());
                bannerAds.fbNativeT = null;
            }
            if (bannerAds.fbNativeU != null) {
                bannerAds.fbNativeU.destroy();
                bannerAds.fbNativeU.loadAd(bannerAds.fbNativeU
                        .buildLoadAdConfig().withAdListener(null).build());
                bannerAds.fbNativeU = null;
            }
            if (bannerAds.fbNativeV != null) {
                bannerAds.fbNativeV.destroy();
                bannerAds.fbNativeV.loadAd(bannerAds.fbNativeV
                        .buildLoadAdConfig().withAdListener(null).build());
                bannerAds.fbNativeV = null;
            }
            if (bannerAds.adgBannerW != null) {
                bannerAds.adgBannerW.setAdListener(null);
                bannerAds.adgBannerW.destroyAdView();
                bannerAds.adgBannerW = null;
            }
            if (bannerAds.adgBannerX != null) {
                bannerAds.adgBannerX.setAdListener(null);
                bannerAds.adgBannerX.destroyAdView();
                bannerAds.adgBannerX = null;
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
            backup.admobF = current.admobF;
            backup.admobG = current.admobG;
            backup.admobH = current.admobH;
            backup.adManagerI = current.adManagerI;
            backup.adManagerJ = current.adManagerJ;
            backup.nendInterstitial = current.nendInterstitial;
            backup.nendVideoL = current.nendVideoL;
            backup.nendVideoM = current.nendVideoM;
            backup.nendVideoN = current.nendVideoN;
            backup.imobileSpotId = current.imobileSpotId;
            backup.maioQ = current.maioQ;
            backup.maioR = current.maioR;
            backup.maioS = current.maioS;
            backup.tapjoyB = current.tapjoyB;
            backup.tapjoyC = current.tapjoyC;
            backup.tapjoyD = current.tapjoyD;
            backup.adgInterstitialV = current.adgInterstitialV;
            backup.adgInterstitialW = current.adgInterstitialW;
            backup.adgInterstitialX = current.adgInterstitialX;
            backup.moPubY = current.moPubY;
            backup.moPubZ = current.moPubZ;
            backup.moPubInterstitialA = current.moPubInterstitialA;
            backup.fiveInterstitial68Ad = current.fiveInterstitial68Ad;
            backup.fiveInterstitial101Ad = current.fiveInterstitial101Ad;
            backup.fiveInterstitial112Ad = current.fiveInterstitial112Ad;
            backup.zucksInterstitial = current.zucksInterstitial;
            backup.zucksFullscreen = current.zucksFullscreen;
            backup.fbInterstitialH = current.fbInterstitialH;
            backup.fbInterstitialI = current.fbInterstitialI;
            backup.fbInterstitialJ = current.fbInterstitialJ;
            backup.adgInterstitialK = current.adgInterstitialK;
            backup.adgInterstitialL = current.adgInterstitialL;
            backup.adprofitInterstitial = current.adprofitInterstitial;
        } else {
            // Each slot that still holds an ad gets its flag set before destroyAds releases them
            // all.
            InterstitialAds current = this.interstitials;
            if (current.admobF != null) {
                interstitial1Done = true;
            }
            if (current.admobG != null) {
                interstitial2Done = true;
            }
            if (current.admobH != null) {
                interstitial3Done = true;
            }
            if (current.adManagerI != null) {
                interstitial4Done = true;
            }
            if (current.adManagerJ != null) {
                interstitial5Done = true;
            }
            if (current.nendInterstitial != null) {
                interstitial6Done = true;
            }
            if (current.nendVideoL != null) {
                interstitial7Done = true;
            }
            if (current.nendVideoM != null) {
                interstitial8Done = true;
            }
            if (current.nendVideoN != null) {
                interstitial9Done = true;
            }
            if (current.imobileSpotId != null) {
                interstitial10Done = true;
            }
            if (current.maioQ != null) {
                interstitial11Done = true;
            }
            if (current.maioR != null) {
                interstitial12Done = true;
            }
            if (current.maioS != null) {
                interstitial13Done = true;
            }
            if (current.tapjoyB != null) {
                bannerVisible = true;
            }
            if (current.tapjoyC != null) {
                fallbackFlag = true;
            }
            if (current.tapjoyD != null) {
                fallbackEnabled = true;
            }
            if (current.adgInterstitialV != null) {
                interstitial14Done = true;
            }
            if (current.adgInterstitialW != null) {
                interstitial14Done = true;
            }
            if (current.adgInterstitialX != null) {
                interstitial16Done = true;
            }
            if (current.moPubY != null) {
                interstitial17Done = true;
            }
            if (current.moPubZ != null) {
                interstitial18Done = true;
            }
            if (current.moPubInterstitialA != null) {
                interstitial19Done = true;
            }
            if (current.fiveInterstitial68Ad != null) {
                interstitial20Done = true;
            }
            if (current.fiveInterstitial101Ad != null) {
                interstitial21Done = true;
            }
            if (current.fiveInterstitial112Ad != null) {
                interstitial22Done = true;
            }
            if (current.zucksInterstitial != null) {
                interstitial23Done = true;
            }
            if (current.zucksFullscreen != null) {
                interstitial24Done = true;
            }
            if (current.fbInterstitialH != null) {
                interstitial25Done = true;
            }
            if (current.fbInterstitialI != null) {
                interstitial26Done = true;
            }
            if (current.fbInterstitialJ != null) {
                interstitial27Done = true;
            }
            if (current.adgInterstitialK != null) {
                apsFailed87 = true;
            }
            if (current.adgInterstitialL != null) {
                apsFailed89 = true;
            }
            current.destroyAll();
        }
        // Runs on both paths, so the current set is always empty afterwards.
        this.interstitials.clearAll();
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
        handler2.postDelayed(pendingTask, retryCount * 1000L);
    }
	private boolean hasAdSlot;
	private String adFormat;
	private String adUnitId = "*";
	private String adSpotId = "*";
	private String adMediaId = "*";
	private String adPublisherId = "*";
	private String adZoneId = "*";
	private String adPlacementId = "*";
	private String adSlotKey = "*";
	private String adTagId = "*";

	/**
	 * Picks an ad type and loads it into parent. It first clears the previous banners. While
	 * retryCount is positive, it also schedules the next attempt, or only reschedules when the
	 * screen is locked.
	 */
	protected void showBanner(final Activity activity, final ViewGroup parent) {
		// This is set before anything else, so callbacks are on even when the locked-screen path
		// returns early.
		callbacksEnabled = true;

		loadPreferences(activity);

		final KeyguardManager keyguard_manager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
		// The lock check only applies while retrying. On a locked screen, the current ads are
		// resumed and the next attempt is scheduled without loading a new ad.
		if(retryCount > 0) {
			if(keyguard_manager != null && keyguard_manager.inKeyguardRestrictedInputMode()) {
				String.format("ignore locked*****************");
				resumeAds();
				scheduleAdsTap();
				return;
			}
		}

		// Old banners are destroyed before a new one is requested, so two banners do not run at
		// once.
		destroyBanners(null, bannerAds2, null);

		// When the container holds more than one child, the view at index 0 is removed, which is
		// the first one added.
		if(parent != null && parent.getChildCount() > 1) {
			parent.removeViewAt(0);
		}

		// Only -1 triggers the weighted random pick below. Any other value is used as the ad type
		// directly.
		int adType = nextAdType();
		if (adType == -1) {
			// With no ad items there is nothing to weigh, so the request ends as type -1.
			if (adItems.size() > 0) {
				// There are 54 slots, but indices 12, 38, 39 and 41 are never filled. They stay 0
				// and drop out of the sum, the scaling and the draw.
				float[] alcFloatData = new float[54];
				// Each slot reads the param whose key is the same as the adType chosen for it
				// below. Here key 1 gives adType 1, and key 24 gives adType 24. New slots should
				// keep this pairing.
				alcFloatData[0] = this.getFloatParam(1); // admob
				alcFloatData[1] = this.getFloatParam(24); // admob2
				alcFloatData[2] = this.getFloatParam(65); // admob3
				alcFloatData[3] = this.getFloatParam(4); // nend
				alcFloatData[4] = this.getFloatParam(12); // im
				alcFloatData[5] = this.getFloatParam(64); // im_native

				alcFloatData[6] = this.getFloatParam(21); // dfp
				alcFloatData[7] = this.getFloatParam(22); // im_web
				alcFloatData[8] = this.getFloatParam(23); // nend_web
				alcFloatData[9] = this.getFloatParam(25); // amoad_web
				alcFloatData[10] = this.getFloatParam(29); // mediba_web

				alcFloatData[11] = this.getFloatParam(16); // appbank

				alcFloatData[13] = this.getFloatParam(45); // adgeneration
				alcFloatData[14] = this.getFloatParam(76); // adgeneration2
				alcFloatData[15] = this.getFloatParam(77); // adgeneration3

				alcFloatData[16] = this.getFloatParam(46); // webview 1
				alcFloatData[17] = this.getFloatParam(47); // webview 2
				alcFloatData[18] = this.getFloatParam(48); // webview 3
				alcFloatData[19] = this.getFloatParam(49); // webview 4
				alcFloatData[20] = this.getFloatParam(50); // webview 5
				alcFloatData[21] = this.getFloatParam(51); // webview 6
				alcFloatData[22] = this.getFloatParam(52); // webview 7
				alcFloatData[23] = this.getFloatParam(53); // webview 8
				alcFloatData[24] = this.getFloatParam(54); // webview 9
				alcFloatData[25] = this.getFloatParam(55); // webview 10

				alcFloatData[26] = this.getFloatParam(56); // zucks

				alcFloatData[27] = this.getFloatParam(67); // mopub
				alcFloatData[28] = this.getFloatParam(78); // mopub
				alcFloatData[29] = this.getFloatParam(79); // mopub

				alcFloatData[30] = this.getFloatParam(68); // five banner
				alcFloatData[31] = this.getFloatParam(73); // FAN
				alcFloatData[32] = this.getFloatParam(74); // FAN
				alcFloatData[33] = this.getFloatParam(75); // FAN

				alcFloatData[34] = this.getFloatParam(80); // FAN Native
				alcFloatData[35] = this.getFloatParam(81); // FAN Native
				alcFloatData[36] = this.getFloatParam(82); // FAN Native

				alcFloatData[37] = this.getFloatParam(83); // AdX banner

				alcFloatData[40] = this.getFloatParam(87); // APS

				alcFloatData[42] = this.getFloatParam(63); // maio banner
				alcFloatData[43] = this.getFloatParam(96); // maio banner
				alcFloatData[44] = this.getFloatParam(97); // maio banner
				alcFloatData[45] = this.getFloatParam(93); // nend video
				alcFloatData[46] = this.getFloatParam(94); // nend video
				alcFloatData[47] = this.getFloatParam(95); // nend video
				alcFloatData[48] = this.getFloatParam(43); // TapJoy
				alcFloatData[49] = this.getFloatParam(98); // TapJoy
				alcFloatData[50] = this.getFloatParam(99); // TapJoy

				alcFloatData[51] = this.getFloatParam(89); // APS
				alcFloatData[52] = this.getFloatParam(101); // Five
				alcFloatData[53] = this.getFloatParam(112); // Five

				float sum = 0;
				int rateNegativeCount = 0;
				// The loop counts entries above zero, not negative ones. Only when at least one
				// exists does scaling run; otherwise nothing is changed and the draw below cannot
				// hit.
				for (int i = 0; i < alcFloatData.length; i++)
				{
					sum += alcFloatData[i];
					if (alcFloatData[i] > 0)
					{
						rateNegativeCount++;
					}
				}

				// scale the positive rates so that they add up to 100
				if (rateNegativeCount > 0)
				{
					float diff_max = 100.0f - sum;
					int tmp_i = 0;
					float tmp_max = 0;
					float tmp_sum = 0;
					for (int i = 0; i < alcFloatData.length; i++)
					{
						if (alcFloatData[i] > 0)
						{
							// Scales each positive rate to rate * 100 / sum. For rates 30 and 20,
							// sum is 50 and diff_max is 50, so 30 * 50 / 50 + 30 = 60 and 20
							// becomes 40. Entries at or below zero still count in sum but are not
							// rescaled.
							alcFloatData[i] = alcFloatData[i] * diff_max / sum + alcFloatData[i];
							if (alcFloatData[i] < 0)
							{
								alcFloatData[i] = 0;
							}
							tmp_sum += alcFloatData[i];
							if (tmp_max < alcFloatData[i])
							{
								tmp_i = i;
								tmp_max = alcFloatData[i];
							}
						}
					}
					// Float rounding can leave the scaled total slightly off 100, so the
					// difference goes to the largest entry, which changes its share the least.
					if (tmp_sum != 100)
					{
						alcFloatData[tmp_i] += (100 - tmp_sum);
					}
				}

				float adMobProb = alcFloatData[0];
				float adMobProb2 = alcFloatData[1];
				float adMobProb3 = alcFloatData[2];
				float nendProb = alcFloatData[3];
				float nifJProb = alcFloatData[4];
				float nifUAppProb = alcFloatData[5];
				float dfpProb = alcFloatData[6];
				float webIMobile = alcFloatData[7];
				float webNend = alcFloatData[8];
				float webAmoAd = alcFloatData[9];
				float webMediBa = alcFloatData[10];
				float appBankProb = alcFloatData[11];

				float adGenerationProb = alcFloatData[13];
				float adGenerationProb1 = alcFloatData[14];
				float adGenerationProb2 = alcFloatData[15];
				float webView1Prob = alcFloatData[16];
				float webView2Prob = alcFloatData[17];
				float webView3Prob = alcFloatData[18];
				float webView4Prob = alcFloatData[19];
				float webView5Prob = alcFloatData[20];
				float webView6Prob = alcFloatData[21];
				float webView7Prob = alcFloatData[22];
				float webView8Prob = alcFloatData[23];
				float webView9Prob = alcFloatData[24];
				float webView10Prob = alcFloatData[25];
				float zucksProbe = alcFloatData[26];
				float mopubProb = alcFloatData[27];

				float mopubProb2 = alcFloatData[28];
				float mopubProb3 = alcFloatData[29];
				float five1Prob = alcFloatData[30];
				float fanProb = alcFloatData[31];
				float fanProb2 = alcFloatData[32];
				float fanProb3 = alcFloatData[33];

				float fanNativeProb = alcFloatData[34];
				float fanNativeProb2 = alcFloatData[35];
				float fanNativeProb3 = alcFloatData[36];

				float adxProbe1 = alcFloatData[37];

				float apsProbe = alcFloatData[40];

				float maioProb1 = alcFloatData[42];
				float maioProb2 = alcFloatData[43];
				float maioProb3 = alcFloatData[44];
				float nendVideoProb = alcFloatData[45];
				float nendVideoProb2 = alcFloatData[46];
				float nendVideoProb3 = alcFloatData[47];
				float tapJoyProb = alcFloatData[48];
				float tapJoyProb2 = alcFloatData[49];
				float tapJoyProb3 = alcFloatData[50];
				float apsProbe2 = alcFloatData[51];
				float five2Prob = alcFloatData[52];
				float five3Prob = alcFloatData[53];
				int hitFlag = 0;

				Random rnd = new Random();
				// nextFloat is in [0, 1), so rndn is in [0, 100). This matches a total of 100
				// after scaling.
				float rndn = rnd.nextFloat() * 100.0f; // 0 - 100

				Log.i("Adprofit", String.format("num=%f AdMob=%f AdMob2=%f AdMob3=%f AdGene=%f AdGene2=%f AdGene3=%f APS=%f APS2=%f FAN=%f FAN2=%f FAN3=%f FanNative=%f FanNative2=%f FanNative3=%f MoPub=%f MoPub2=%f MoPub3=%f Tapjoy=%f Tapjoy2=%f Tapjoy3=%f Five=%f Five2=%f Five3=%f i-mobile=%f imobileNative=%f Maio=%f Maio2=%f Maio3=%f Nend=%f NendVideo=%f NendVideo2=%f NendVideo3=%f AppBank=%f DFP=%f AdX=%f Zucks=%f imobileWeb=%f NendWeb=%f AmoadWeb=%f MedibaWeb=%f WebView1=%f WebView2=%f WebView3=%f WebView4=%f WebView5=%f WebView6=%f WebView7=%f WebView8=%f WebView9=%f WebView10=%f "
						, rndn, adMobProb, adMobProb2, adMobProb3, adGenerationProb, adGenerationProb1, adGenerationProb2, apsProbe, apsProbe2, fanProb, fanProb2, fanProb3, fanNativeProb, fanNativeProb2, fanNativeProb3, mopubProb, mopubProb2, mopubProb3, tapJoyProb, tapJoyProb2, tapJoyProb3, five1Prob, five2Prob, five3Prob, nifJProb, nifUAppProb, maioProb1, maioProb2, maioProb3, nendProb, nendVideoProb, nendVideoProb2, nendVideoProb3, appBankProb, dfpProb, adxProbe1, zucksProbe, webIMobile, webNend, webAmoAd, webMediBa, webView1Prob, webView2Prob, webView3Prob, webView4Prob, webView5Prob, webView6Prob, webView7Prob, webView8Prob, webView9Prob, webView10Prob));

				// adMobProb is reused below as the running cumulative threshold
				if (adMobProb > 0) {
					// The first hit sets hitFlag, and every later block is then skipped. This way
					// only one type is chosen per call.
					if (rndn < adMobProb) {
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad AdMob "), analyticsTag, "Adprofit");
						adType = 1;
						hitFlag = 1;
					}
				} else {
					// A non-positive first rate keeps its unscaled value, so the running total is
					// reset to 0. Otherwise it would start below zero and push every later range
					// down.
					adMobProb = 0;
				}

				if (hitFlag == 0 && adMobProb2 > 0) {
					adMobProb += adMobProb2;
					if (rndn < adMobProb) {
						adType = 24;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad Admob2 "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && adMobProb3 > 0) {
					adMobProb += adMobProb3;
					if (rndn < adMobProb) {
						adType = 65;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad Admob3 "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && nendProb > 0) {
					adMobProb += nendProb;
					if (rndn < adMobProb) {
						adType = 4;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad Nend "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && nifJProb > 0) {
					adMobProb += nifJProb;
					if (rndn < adMobProb) {
						adType = 12;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad i-mobile "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && nifUAppProb > 0) {
					adMobProb += nifUAppProb;
					if (rndn < adMobProb) {
						adType = 64;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad Imobile native "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && dfpProb > 0) {
					adMobProb += dfpProb;
					if (rndn < adMobProb) {
						adType = 21;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad DFP "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && webIMobile > 0) {
					adMobProb += webIMobile;
					if (rndn < adMobProb) {
						adType = 22;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad imobileWeb "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && webNend > 0) {
					adMobProb += webNend;
					if (rndn < adMobProb) {
						adType = 23;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad Nend Web "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && webAmoAd > 0) {
					adMobProb += webAmoAd;
					if (rndn < adMobProb) {
						adType = 25;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad Amoad Web "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && webMediBa > 0) {
					adMobProb += webMediBa;
					if (rndn < adMobProb) {
						adType = 29;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad Mediba Web "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && appBankProb > 0) {
					adMobProb += appBankProb;
					if (rndn < adMobProb) {
						adType = 16;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad AppBank "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && adGenerationProb > 0) {
					adMobProb += adGenerationProb;
					if (rndn < adMobProb) {
						adType = 45;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad AdGeneration "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && adGenerationProb1 > 0) {
					adMobProb += adGenerationProb1;
					if (rndn < adMobProb) {
						adType = 76;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad AdGeneration2 "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && adGenerationProb2 > 0) {
					adMobProb += adGenerationProb2;
					if (rndn < adMobProb) {
						adType = 77;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad AdGeneration3 "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && webView1Prob > 0) {
					adMobProb += webView1Prob;
					if (rndn < adMobProb) {
						adType = 46;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad WebView 1 "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && webView2Prob > 0) {
					adMobProb += webView2Prob;
					if (rndn < adMobProb) {
						adType = 47;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad WebView 2 "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && webView3Prob > 0) {
					adMobProb += webView3Prob;
					if (rndn < adMobProb) {
						adType = 48;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad WebView 3 "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && webView4Prob > 0) {
					adMobProb += webView4Prob;
					if (rndn < adMobProb) {
						adType = 49;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad WebView 4 "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && webView5Prob > 0) {
					adMobProb += webView5Prob;
					if (rndn < adMobProb) {
						adType = 50;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad WebView 5 "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && webView6Prob > 0) {
					adMobProb += webView6Prob;
					if (rndn < adMobProb) {
						adType = 51;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad WebView 6 "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && webView7Prob > 0) {
					adMobProb += webView7Prob;
					if (rndn < adMobProb) {
						adType = 52;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad WebView 7 "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && webView8Prob > 0) {
					adMobProb += webView8Prob;
					if (rndn < adMobProb) {
						adType = 53;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad WebView 8 "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && webView9Prob > 0) {
					adMobProb += webView9Prob;
					if (rndn < adMobProb) {
						adType = 54;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad WebView 9 "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && webView10Prob > 0) {
					adMobProb += webView10Prob;
					if (rndn < adMobProb) {
						adType = 55;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad WebView 10 "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && zucksProbe > 0) {
					adMobProb += zucksProbe;
					if (rndn < adMobProb) {
						adType = 56;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad Zucks "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && mopubProb > 0) {
					adMobProb += mopubProb;
					if (rndn < adMobProb) {
						adType = 67;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad MoPub "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && mopubProb2 > 0) {
					adMobProb += mopubProb2;
					if (rndn < adMobProb) {
						adType = 78;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad MoPub2 "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && mopubProb3 > 0) {
					adMobProb += mopubProb3;
					if (rndn < adMobProb) {
						adType = 79;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad MoPub3 "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && five1Prob > 0) {
					adMobProb += five1Prob;
					if (rndn < adMobProb) {
						adType = 68;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad Five "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && fanProb > 0) {
					adMobProb += fanProb;
					if (rndn < adMobProb) {
						adType = 73;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad FAN "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && fanProb2 > 0) {
					adMobProb += fanProb2;
					if (rndn < adMobProb) {
						adType = 74;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad FAN2 "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && fanProb3 > 0) {
					adMobProb += fanProb3;
					if (rndn < adMobProb) {
						adType = 75;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad FAN3 "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && fanNativeProb > 0) {
					adMobProb += fanNativeProb;
					if (rndn < adMobProb) {
						adType = 80;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad FAN native "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && fanNativeProb2 > 0) {
					adMobProb += fanNativeProb2;
					if (rndn < adMobProb) {
						adType = 81;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad FAN native2 "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && fanNativeProb3 > 0) {
					adMobProb += fanNativeProb3;
					if (rndn < adMobProb) {
						adType = 82;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad FAN native3 "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && adxProbe1 > 0) {
					adMobProb += adxProbe1;
					if (rndn < adMobProb) {
						adType = 83;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad AdX "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && apsProbe > 0) {
					adMobProb += apsProbe;
					if (rndn < adMobProb) {
						adType = 87;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad APS "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && maioProb1 > 0) {
					adMobProb += maioProb1;
					if (rndn < adMobProb) {
						adType = 63;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad maio "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && maioProb2 > 0) {
					adMobProb += maioProb2;
					if (rndn < adMobProb) {
						adType = 96;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad maio2 "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && maioProb3 > 0) {
					adMobProb += maioProb3;
					if (rndn < adMobProb) {
						adType = 97;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad maio3 "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && nendVideoProb > 0) {
					adMobProb += nendVideoProb;
					if (rndn < adMobProb) {
						adType = 93;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad Nend Video "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && nendVideoProb2 > 0) {
					adMobProb += nendVideoProb2;
					if (rndn < adMobProb) {
						adType = 94;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad Nend Video2 "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && nendVideoProb3 > 0) {
					adMobProb += nendVideoProb3;
					if (rndn < adMobProb) {
						adType = 95;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad Nend Video3 "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && tapJoyProb > 0) {
					adMobProb += tapJoyProb;
					if (rndn < adMobProb) {
						adType = 43;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad Tapjoy "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && tapJoyProb2 > 0) {
					adMobProb += tapJoyProb2;
					if (rndn < adMobProb) {
						adType = 98;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad Tapjoy2 "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && tapJoyProb3 > 0) {
					adMobProb += tapJoyProb3;
					if (rndn < adMobProb) {
						adType = 99;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad Tapjoy3 "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && apsProbe2 > 0) {
					adMobProb += apsProbe2;
					if (rndn < adMobProb) {
						adType = 89;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad APS2 "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && five2Prob > 0) {
					adMobProb += five2Prob;
					// The last two thresholds get 0.1 of slack, so a draw just under 100 still
					// hits when the float running total ends a little below 100.
					if (rndn < adMobProb + 0.1f) {
						adType = 101;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad Five2 "), analyticsTag, "Adprofit");
					}
				}

				if (hitFlag == 0 && five3Prob > 0) {
					adMobProb += five3Prob;
					if (rndn < adMobProb + 0.1f) {
						adType = 112;
						hitFlag = 1;
						StringUtil.logAppend(StringUtil.newBuilderFrom("request ad Five3 "), analyticsTag, "Adprofit");
					}
				}

				// No range matched. This happens when no rate is positive, or when the scaled
				// total stays under the draw. State is reset and no ad type is used.
				if (hitFlag == 0) {
					Log.i("Adprofit", StringUtil.newBuilderFrom("request ad NONE 2 ").append(analyticsTag).toString());
					resetState();
					adType = -1;
				}
			} else {
				adType = -1;
				Log.i("Adprofit", "request ad NONE");
			}
		}

		// activeSlot is static, so every instance sees the type chosen by the most recent call.
		activeSlot = adType;

		// インタースティシャルの場合のみ
		if ("INTERSTITIAL".equals(adFormat) && MyHelpers.getNetworkStatus(activity) == MyHelpers.NetworkStatus.NO_CONNECTION) {
			adType = -1;
			activeSlot = -1;
		}

		String.format("random AD %d*********************", adType);

		// This is called for -1 too, so loadAdByType has to handle the no-ad case.
		loadAdByType(adType, activity, parent);

		// The activity and container are kept only when analyticsTag is empty. The holder object
		// is reused, and its references are replaced on every such call.
		if (analyticsTag.equals("")) {
			if (adParams2 == null) {
				adParams2 = new AdObjectParams();
			}
			// Weak references let the activity and view be collected after the screen goes away,
			// so a later retry must check for null.
			adParams2.activityRef = new WeakReference<Activity>(activity);
			adParams2.groupRef = new WeakReference<ViewGroup>(parent);
		}

		// Rescheduling happens after the load and after the references are stored, so a retry can
		// find the last activity and container.
		if (retryCount > 0) {
			scheduleAdsTap();
		}
	}

	// ad ratio
	private float webBannerRatio = -1.0f;
	/**
	 * Every ratio starts at -1.0f until its setter runs. No setter checks the range, so negatives
	 * and values above 1 are stored as given. Several setters write fields named differently:
	 * setMediaBannerRatio writes fiveInterstitial68Ad, setWebNativeRatio writes
	 * fiveInterstitial112Ad, setWebVideoRatio writes priority23, setVideoRatio writes priority43
	 * and setRewardRatio writes ceilingRatio.
	 */
	private float fiveInterstitial68Ad = -1.0f;
	private float fiveInterstitial101Ad = -1.0f;
	private float fiveInterstitial112Ad = -1.0f;
	private float fiveInterstitialRatio = -1.0f;
	private float nendRatio = -1.0f;
	private float priority23 = -1.0f;
	private float fiveNativeRatio = -1.0f;
	private float nendBannerRatio = -1.0f;
	private float nendInterstitialRatio = -1.0f;
	private float iconRatio = -1.0f;
	private float appWallRatio = -1.0f;
	private float imobileBannerRatio = -1.0f;
	private float nativeRatio = -1.0f;
	private float mediaNativeRatio = -1.0f;
	private float priority43 = -1.0f;
	private float nendNativeRatio = -1.0f;
	private float fanNativeRatio = -1.0f;
	private float fanBannerRatio = -1.0f;
	private float fanInterstitialRatio = -1.0f;
	private float amoadRatio = -1.0f;
	private float dfpRatio = -1.0f;
	private float fiveRatio = -1.0f;
	private float imobileWebRatio = -1.0f;
	private float imobileNativeRatio = -1.0f;
    private float mopubRatio = -1.0f;

	/**
	 * Ids and colours start as "*" until set. Setters store the argument as is, null included.
	 * setVideoUnitId writes fiveSlotKey, setFiveAppId writes ageFilter and setImobileMediaId
	 * writes genderFilter.
	 */
	private String bannerUnitId = "*";
	private String interstitialUnitId = "*";
	private String nativeUnitId = "*";
	private String rewardUnitId = "*";
	private String fiveSlotKey = "*";
	private String bannerSpotId = "*";
	private String iconSpotId = "*";
	private String appWallSpotId = "*";
	private String mediaSpotId = "*";
	private String fiveSlotId = "*";
	private String nendSpotId = "*";
    private String mopubUnitId = "*";
    private String imobileSpotId = "*";
    private String nativeAdId = "*";
    private String adTypeOverride = "*";
    private String nativeAdKey = "*";
    private String nativeLayoutName = "*";
    private String nativeTitleColor = "*";
    private String nativeDescriptionColor = "*";
    private String nativePlacementColor = "*";
    private String fanPlacementId = "*";
    private String fanLayout = "*";
    private String fanTitleColor = "*";
    private String fanButtonColor = "*";
    private String fanButtonTextColor = "*";
    private String fanSocialColor = "*";
    private String fanSponsoredColor = "*";
    private String fanBackgroundFile = "*";

	private boolean failedCode29;
	private boolean failedCode46;
	private boolean failedCode47;
	private boolean failedCode49;
	private boolean failedCode51;
	private boolean failedCode52;
	private boolean failedCode53;
	private boolean failedCode54;
	private boolean failedCode55;
	private boolean failedCode56;
	private boolean failedCode57;
	private boolean failedCode58;
	private boolean failedCode59;
	private boolean failedCode60;
	private boolean failedCode61;

    boolean imobileEnabled;
    boolean amazonEnabled;
    boolean admobEnabled;
    boolean amoadEnabled;
    private boolean dfpEnabled;
    private boolean bannerLoaded;

	public void setBannerUnitId(String unitId) {
		bannerUnitId = unitId;
	}

	public void setAmoadRatio(float ratio) {
		amoadRatio = ratio;
	}

	/**
	 * Always requests type INTERSTITIAL with width and height 0. Only firstActivity and isVisible
	 * are passed on.
	 */
	public void requestInterstitial(String firstActivity, boolean isVisible, ArrayList overrideReload, int dismissListener) {
		loadAdMob3Banner(firstActivity, isVisible, "INTERSTITIAL", 0, 0);
	}

	public void setInterstitialUnitId(String unitId) {
		interstitialUnitId = unitId;
	}

	public void setDfpRatio(float ratio) {
		dfpRatio = ratio;
	}

	public void addAmoadWebBanner(String richMediaSpotId, int iconSpotId, int appWallSpotId) {
        MyListItem hashMap = StringUtil.logFormat("amoad web load OK", new Object[0], "Adprofit");
		adItems.put("25", hashMap);
		// Entry id "25"; addImobileWeb ("22") and addMedibaWeb ("29") take the same steps. Height
		// receives whatever string the width step returned, so the three steps must stay in this
		// order.
		String result = "" + richMediaSpotId;
		result = StringUtil.putItemAndConcat(hashMap, "url", result, "", iconSpotId);
		result = StringUtil.putItemAndConcat(hashMap, "width", result, "", appWallSpotId);
		hashMap.put("height", result);
		hashMap.put("adDispType", "BANNER");
	}

    public void initFromContext(Context context) {
        loadConfigIfStale(context, null);
    }

    public void setMopubUnitId(String unitId) {
        mopubUnitId = unitId;
    }

    public void setFiveRatio(float ratio) {
        fiveRatio = ratio;
    }

	public void addDfpBanner(String unitId, String albumImage, int url, int topRichImage) {
        MyListItem hashMap = StringUtil.logFormat("DFP library load OK %s",
                new Object[]{AdManagerAdView.class.toString()}, "Adprofit");
		adItems.put("21", hashMap);

		hashMap.put("id", unitId);
		// Size is stored only when both sides are positive. For example, (320, 0) stores neither
		// width nor height, so the entry has no size keys at all.
		if (url > 0 && topRichImage > 0) {
			hashMap.put("width", "" + url);
			hashMap.put("height", "" + topRichImage);
		}
		hashMap.put("adDispType", albumImage);
	}

	public void setMediaSpotId(String appCategory) {
		mediaSpotId = appCategory;
	}

	public void setImobileWebRatio(float articleNumber) {
		imobileWebRatio = articleNumber;
	}

	public void setFanDescriptionColor(String categoryId) {
		fanDescriptionColor = categoryId;
	}

	public void setImobileNativeRatio(float iconSpotId) {
		imobileNativeRatio = iconSpotId;
	}

	public void addBannerWithoutSize(String slotId, boolean placement) {
		// Fixed ids: 73 for banner, 74 for interstitial and 75 for native. The WithoutSize
		// variants pass 0 x 0, which stores no size. Every variant except WithSizeAndType passes
		// "BANNER" as the display type, interstitial and native included.
		registerFanAd(73, slotId, placement, 0, 0, "BANNER");
	}

	public void setFanButtonColor(String slotId) {
		fanButtonColor = slotId;
	}

    public void setMopubRatio(float ratio) {
        mopubRatio = ratio;
    }

	public void addBannerWithSize(String slotId, boolean placement, int width, int height) {
		registerFanAd(73, slotId, placement, width, height, "BANNER");
	}

	public void setFanButtonTextColor(String slotId) {
		fanButtonTextColor = slotId;
	}

	public void setFanNativeRatio(float slotId) {
		fanNativeRatio = slotId;
	}

	public void addBannerWithSizeAndType(String slotId, boolean placement, int x, int y, String intervalLimit) {
		registerFanAd(73, slotId, placement, x, y, intervalLimit);
	}

	public void setFanSocialColor(String slotId) {
		fanSocialColor = slotId;
	}

	public void setFanBannerRatio(float slotId) {
		fanBannerRatio = slotId;
	}

	public void addInterstitialWithoutSize(String slotId, boolean placement) {
		registerFanAd(74, slotId, placement, 0, 0, "BANNER");
	}

	public void setFanSponsoredColor(String slotId) {
		fanSponsoredColor = slotId;
	}

	public void setFanInterstitialRatio(float slotId) {
		fanInterstitialRatio = slotId;
	}

	public void addInterstitialWithSize(String slotId, boolean placement, int width, int height) {
		registerFanAd(74, slotId, placement, width, height, "BANNER");
	}

	public void setFanBackgroundFile(String slotId) {
		fanBackgroundFile = slotId;
	}

	public void setFiveInterstitialRatio(float slotId) {
		fiveInterstitialRatio = slotId;
	}

	public void addInterstitialWithSizeAndType(String slotId, boolean placement, int width, int height, String intervalLimit){
		registerFanAd(74, slotId, placement, width, height, intervalLimit);
	}

	public void setFanPlacementId(String slotId) {
		fanPlacementId = slotId;
	}

	public void setFiveBannerRatio(float slotId) {
		fiveBannerRatio = slotId;
	}

	public void addNativeWithoutSize(String slotId, boolean placement) {
        registerFanAd(75, slotId, placement, 0, 0, "BANNER");
	}

	public void setFanLayout(String slotId) {
        fanLayout = slotId;
	}

	public void setNendRatio(float slotId) {
		nendRatio = slotId;
	}

	public void addNativeWithSize(String slotId, boolean placement, int width, int height) {
        registerFanAd(75, slotId, placement, width, height, "BANNER");
	}

	public void setFanTitleColor(String slotId) {
		fanTitleColor = slotId;
	}

	public void setMediaRatio(float slotId) {
		mediaRatio = slotId;
	}

	public void addNativeWithSizeAndType(String slotId, boolean placement, int x, int y, String intervalLimit) {
        registerFanAd(75, slotId, placement, x, y, intervalLimit);
	}

	public void setIconSpotId(String slotId) {
		iconSpotId = slotId;
	}

	public void setIconRatio(float slotId) {
		iconRatio = slotId;
	}

	/**
	 * The entry id is slotId in decimal, e.g. 7 gives "7". Optional colours and the background
	 * file are stored only when non-null, so an absent key rather than a null value marks an unset
	 * option.
	 */
	public void addFanNative(int slotId, String placement, String type, String intervalLimit,
			String logIntervalInitial, String animInOut1, String animInOut2, String animInOut3,
			String animInOut4, String animInOut5, int animInOut6, int animInOut7) {
		String adTypeLib = "FAN native library load OK %s";
		Log.i("Adprofit", String.format(adTypeLib, NativeAd.class.toString()));
		String id = "" + slotId;
		MyListItem listItem = new MyListItem();
		adItems.put(id, listItem);
		listItem.put("placementId", placement);
		listItem.put("layout", type);
		if (intervalLimit != null) {
			listItem.put("titleColor", intervalLimit);
		}
		if (logIntervalInitial != null) {
			listItem.put("descriptionColor", logIntervalInitial);
		}
		if (animInOut1 != null) {
			listItem.put("installButtonColor", animInOut1);
		}
		if (animInOut2 != null) {
			listItem.put("installButtonTextColor", animInOut2);
		}
		if (animInOut3 != null) {
			listItem.put("socialContextColor", animInOut3);
		}
		if (animInOut4 != null) {
			listItem.put("sponsoredTextColor", animInOut4);
		}
		if (animInOut5 != null) {
			listItem.put("backgroundFile", animInOut5);
		}
		// Both sides must be positive, as in the other add methods, or no size is stored.
		if (animInOut6 > 0 && animInOut7 > 0) {
			listItem.put("width", "" + animInOut6);
			listItem.put("height", "" + animInOut7);
		}
		// Display type is always "BANNER" here, unlike addMopubBanner, which takes it from the
		// caller.
		listItem.put("adDispType", "BANNER");
	}

	public void setAppWallSpotId(String slotId) {
		appWallSpotId = slotId;
	}

	public void setAppWallRatio(float slotId) {
		appWallRatio = slotId;
	}

	public void addFiveAdSlot(String id, String slotId, boolean albumImage,
			boolean intervalLimit, boolean logImage, int url, int topRichImage, String callback) {
		// Entry id "68"; addFiveAdSlotAlt uses "101" and addFiveAdSlotThird "112". The three flags
		// are stored as the strings "true" or "false".
		MyListItem apiKey = StringUtil.logFormat("FIVE library load OK %s", new Object[]{e_2.class.toString()}, "Adprofit");
		adItems.put("68", apiKey);
		apiKey.put("appId", id);
		apiKey.put("slotId", slotId);
		// This local fiveSlotId shadows the field of the same name. The assignments below only
		// choose map keys and never change the value set by setFiveSlotId.
		String fiveSlotId = "testMode";
		apiKey.put(fiveSlotId, Boolean.toString(albumImage));
		fiveSlotId = "sound";
		apiKey.put(fiveSlotId, Boolean.toString(intervalLimit));
		fiveSlotId = "customLayout";
		apiKey.put(fiveSlotId, Boolean.toString(logImage));
		if (url > 0 && topRichImage > 0) {
			fiveSlotId = "" + url;
			apiKey.put("width", fiveSlotId);
			fiveSlotId = "" + topRichImage;
			apiKey.put("height", fiveSlotId);
		}
		fiveSlotId = "adDispType";
		apiKey.put(fiveSlotId, callback);
	}

	public void setFiveSlotId(String slotId) {
		fiveSlotId = slotId;
	}

	public void setFiveNativeRatio(float slotId) {
		fiveNativeRatio = slotId;
	}

	public void addFiveAdSlotAlt(String key, String callback, boolean fiveSlotId, boolean apiKey,
			boolean appId, int nativeSlotId, int slotKey, String fiveSlotKey) {
		// The parameters fiveSlotId and fiveSlotKey shadow the fields. In this method fiveSlotId
		// is the testMode flag and fiveSlotKey the display type. The second argument, callback,
		// becomes slotId.
		MyListItem id = StringUtil.logFormat("FIVE library load OK %s", new Object[]{e_2.class.toString()}, "Adprofit");
		adItems.put("101", id);
		id.put("appId", key);
		id.put("slotId", callback);
		String appKey = "testMode";
		id.put(appKey, Boolean.toString(fiveSlotId));
		appKey = "sound";
		id.put(appKey, Boolean.toString(apiKey));
		appKey = "customLayout";
		id.put(appKey, Boolean.toString(appId));
		if (nativeSlotId > 0 && slotKey > 0) {
			appKey = "" + nativeSlotId;
			id.put("width", appKey);
			appKey = "" + slotKey;
			id.put("height", appKey);
		}
		appKey = "adDispType";
		id.put(appKey, fiveSlotKey);
	}

	public void setFiveAppId(String slotId) {
		ageFilter = slotId;
	}

	public void setImobileBannerRatio(float articleNumber) {
		imobileBannerRatio = articleNumber;
	}

	public void addFiveAdSlotThird(String id, String callback, boolean fiveSlotId, boolean apiKey,
			boolean appId, int nativeSlotId, int slotKey, String fiveSlotKey) {
		// As in addFiveAdSlotAlt, fiveSlotId and fiveSlotKey here are the parameters (testMode
		// flag and display type), not the fields.
		MyListItem appKey = StringUtil.logFormat("FIVE library load OK %s", new Object[]{e_2.class.toString()}, "Adprofit");
		adItems.put("112", appKey);
		appKey.put("appId", id);
		appKey.put("slotId", callback);
		String appId2 = "testMode";
		appKey.put(appId2, Boolean.toString(fiveSlotId));
		appId2 = "sound";
		appKey.put(appId2, Boolean.toString(apiKey));
		appId2 = "customLayout";
		appKey.put(appId2, Boolean.toString(appId));
		if (nativeSlotId > 0 && slotKey > 0) {
			appId2 = "" + nativeSlotId;
			appKey.put("width", appId2);
			appId2 = "" + slotKey;
			appKey.put("height", appId2);
		}
		appId2 = "adDispType";
		appKey.put(appId2, fiveSlotKey);
	}

	public void setImobilePublisherId(String categoryId) {
		imobilePublisherId = categoryId;
	}

	public void setNativeRatio(float slotId) {
		nativeRatio = slotId;
	}

	public void addImobileInterstitial(String id, String mediaId, String placement, int type, int appList,
			String contentId, boolean isVisible) {
		MyListItem key = StringUtil.logFormat("i-mobile library load OK %s",
				new Object[]{jp.co.imobile.sdkads.android.h.class.toString()}, "Adprofit");
		adItems.put("12", key);
		// The key is spelled "publiserId", both here and in addImobileNative. Any lookup must use
		// the same spelling or it finds nothing.
		key.put("publiserId", id);
		key.put("mediaId", mediaId);
		key.put("spotId", placement);
		if (type > 0 && appList > 0) {
			key.put("width", "" + type);
			key.put("height", "" + appList);
		}
		key.put("adDispType", contentId);
		// isVisible is stored under "initialized" as "true" or "false".
		key.put("initialized", Boolean.toString(isVisible));
	}

	public void setImobileMediaId(String slotId) {
		genderFilter = slotId;
	}

	public void setMediaNativeRatio(float slotId) {
		mediaNativeRatio = slotId;
	}

	public void addImobileNative(String id, String mediaId, String placement, String layout,
			String titleColor, String descriptionColor, String prTextColor, String backgroundColor,
			int width, int height) {
		MyListItem key = StringUtil.logFormat("i-mobile native library load OK %s",
				new Object[]{jp.co.imobile.sdkads.android.h.class.toString()}, "Adprofit");
		// Entry id "64". Layout is stored even when the colours are null; the colours are stored
		// only when non-null.
		adItems.put("64", key);
		key.put("publiserId", id);
		key.put("mediaId", mediaId);
		key.put("spotId", placement);
		key.put("layout", layout);
		if (titleColor != null) {
			key.put("titleColor", titleColor);
		}
		if (descriptionColor != null) {
			key.put("descriptionColor", descriptionColor);
		}
		if (prTextColor != null) {
			key.put("prTextColor", prTextColor);
		}
		if (backgroundColor != null) {
			key.put("backgroundColor", backgroundColor);
		}
		if (width > 0 && height > 0) {
			key.put("width", Integer.toString(width));
			key.put("height", Integer.toString(height));
		}
		key.put("adDispType", "BANNER");
	}

	public void setImobileSpotId(String slotId) {
		imobileSpotId = slotId;
	}

	public void setWebBannerRatio(float ratio) {
		webBannerRatio = ratio;
	}

	public void addImobileWeb(String richMediaSpotId, int iconSpotId, int appWallSpotId) {
        MyListItem hashMap = StringUtil.logFormat("ImobileWeb load OK", new Object[0], "Adprofit");
		adItems.put("22", hashMap);
		String result = "" + richMediaSpotId;
		result = StringUtil.putItemAndConcat(hashMap, "url", result, "", iconSpotId);
		result = StringUtil.putItemAndConcat(hashMap, "width", result, "", appWallSpotId);
		hashMap.put("height", result);
		hashMap.put("adDispType", "BANNER");
	}

	public void setNativeLayoutName(String contentId) {
		nativeLayoutName = contentId;
	}

	public void setMediaBannerRatio(float number) {
		fiveInterstitial68Ad = number;
	}

	public void setNativeTitleColor(String contentId) {
		nativeTitleColor = contentId;
	}

	public void setFiveInterstitial101Ad(float number) {
		fiveInterstitial101Ad = number;
	}

	public void addNativeAd63(String appSlotId, String placement, boolean albumImage, String callback) {
		registerMaioItem(63, appSlotId, placement, albumImage, callback);
	}

	protected void runDismissCallback() {
		// Reading the field once means the null check and run() use the same reference, even if
		// the field is reassigned in between. With no task set, this does nothing.
		Runnable task = bannerTask2;
		if (task != null) {
			task.run();
		}
	}

	public void setNativeDescriptionColor(String contentId) {
		nativeDescriptionColor = contentId;
	}

	public void setWebNativeRatio(float fiveSlotKey) {
		fiveInterstitial112Ad = fiveSlotKey;
	}

	public void addNativeAd96(String rewardSlotId, String callback, boolean albumImage, String placement) {
		registerMaioItem(96, rewardSlotId, callback, albumImage, placement);
	}

	protected void runShowCallback() {
		// Same single read as runDismissCallback, applied to bannerTask.
		Runnable task = bannerTask;
		if (task != null) {
			task.run();
		}
	}

	public void setNativeUnitId(String apiKey) {
		nativeUnitId = apiKey;
	}

	public void setWebVideoRatio(float ratio) {
		priority23 = ratio;
	}

	public void addNativeAd97(String idx, String mediaSpotId, boolean iconSpotId, String placement) {
		registerMaioItem(97, idx, mediaSpotId, iconSpotId, placement);
	}

	public void setRewardUnitId(String slotId) {
		rewardUnitId = slotId;
	}

	public void setVideoRatio(float number) {
		priority43 = number;
	}

	public void addMedibaWeb(String richMediaSpotId, int iconSpotId, int appWallSpotId) {
        MyListItem hashMap = StringUtil.logFormat("mediba web load OK", new Object[0], "Adprofit");
		adItems.put("29", hashMap);

		String result = "" + richMediaSpotId;
		String height = "url";
		result = StringUtil.putItemAndConcat(hashMap, height, result, "", iconSpotId);
		height = "width";
		result = StringUtil.putItemAndConcat(hashMap, height, result, "", appWallSpotId);
		hashMap.put("height", result);
		hashMap.put("adDispType", "BANNER");
	}

	public String loadAppParam(Context context, String appId) {
		// Mode 0 is Context.MODE_PRIVATE. The file name is "adprofitc" followed by analyticsTag,
		// so a changed tag opens another file and earlier params are not found.
		SharedPreferences pref = context.getSharedPreferences(
				StringUtil.newBuilderFrom("adprofitc").append(analyticsTag).toString(), 0);
		// The key is "app-params-" plus appId, e.g. "42" gives "app-params-42". Returns null when
		// the key is absent.
		return pref.getString("app-params-" + appId, null);
	}

	public void setVideoUnitId(String randomNumberPrefix) {
		fiveSlotKey = randomNumberPrefix;
	}

	public void setRewardRatio(float number) {
		ceilingRatio = number;
	}

    public void addMopubBanner(int id, String unitId, boolean testMode, int x, int y, String intervalLimit) {
        String libraryLoadError = "MoPub library load OK %s";
        Log.i("Adprofit", String.format(libraryLoadError, MoPubView.class.toString()));
        // Entry id is the caller's int in decimal, so reusing an id replaces that entry, including
        // one made by another add method.
        String adSpaceId = "" + id;
        MyListItem listItem = new MyListItem();
        adItems.put(adSpaceId, listItem);
        listItem.put("unitId", unitId);
        listItem.put("testMode", Boolean.toString(testMode));
        if (x > 0 && y > 0) {
            listItem.put("width", "" + x);
            listItem.put("height", "" + y);
        }
        listItem.put("adDispType", intervalLimit);
    }

	public void setBannerSpotId(String slotId) {
		bannerSpotId = slotId;
	}

	public void setNendNativeRatio(float slotId) {
		nendNativeRatio = slotId;
	}

	public void addNendBanner(int appId, String apiKey, int width, int height, String intervalLimit) {
		MyListItem libraryLoadError = StringUtil.logFormat("nend library load OK %s",
				new Object[]{NendAdView.class.toString()}, "Adprofit");
		// Entry id "4". The int appId is stored as text under "spotId", and size only when both
		// sides are positive.
		adItems.put("4", libraryLoadError);
		String hashMap = "spotId";
		libraryLoadError.put(hashMap, "" + appId);
		hashMap = "apiKey";
		libraryLoadError.put(hashMap, apiKey);
		hashMap = "adDispType";
		libraryLoadError.put(hashMap, intervalLimit);
		if (width > 0 && height > 0) {
			hashMap = "width";
			libraryLoadError.put(hashMap, "" + width);
			hashMap = "height";
			libraryLoadError.put(hashMap, "" + height);
		}
	}

	public void setNendSpotId(String slotId) {
		nendSpotId = slotId;
	}

	public void setNendBannerRatio(float articleNumber) {
		nendBannerRatio = articleNumber;
	}

	public void setNativePlacementColor(String contentId) {
		nativePlacementColor = contentId;
	}

	public void setNendInterstitialRatio(float slotId) {
		nendInterstitialRatio = slotId;
	}

	public void setAdKey(String adKey) {
		adFormat = adKey;
	}

	public void setAdMobRatio(int ratio) {
		defaultRatio1 = ratio;
	}

	public void setAdMob2Ratio(int ratio) {
		defaultRatio24 = ratio;
	}

	public void setAdMob3Ratio(int ratio) {
		defaultRatio65 = ratio;
	}

	public void setAdGeneration3Ratio(int ratio) {
		defaultRatio77 = ratio;
	}

	public void setTapjoyRatio(int ratio) {
		defaultRatio43 = ratio;
	}

	public void setTapjoy2Ratio(int ratio) {
		defaultRatio98 = ratio;
	}

	public void setTapjoy3Ratio(int ratio) {
		defaultRatio99 = ratio;
	}

	public void setNendVideoRatio(int ratio) {
		defaultRatio93 = ratio;
	}

	public void setNendVideo2Ratio(int ratio) {
		defaultRatio94 = ratio;
	}

	public void setNendVideo3Ratio(int ratio) {
		defaultRatio95 = ratio;
	}

	public void setWebInterstitialRatio(int ratio) {
		defaultRatio46 = ratio;
	}

	public void setAdGenerationArea(String area) {
		adFilter15 = area;
	}

	public void setAdGeneration2Area(String area) {
		adFilter16 = area;
	}

	public void setApsArea(String area) {
		adFilter49 = area;
	}

	public void setAps2Area(String area) {
		adFilter50 = area;
	}

	public void setAdIdM(String adId) {
		adIdM = adId;
	}

	public void setAdIdN(String adId) {
		adIdN = adId;
	}

	public void setAdTypeOverride(String adType) {
		adTypeOverride = adType;
	}

	public void setSlotIndex(int index) {
		selectedIndex = index;
	}

	public void setInterstitialInterval(int interval) {
		interstitials.timeoutMillis = interval;
	}

	public void addNendNative(int appid, String mediaId, int width, int height, String intervalLimit) {
		// Fixed id 93 for nend native.
		loadNendVideo(93, appid, mediaId, width, height, intervalLimit);
	}
    private boolean failedCode22;
    private boolean adFailed;
    private boolean failedCode25;
    boolean hasAdSlotA2;
    private boolean hasAdSlotQ;
    boolean failedCode64;
    boolean nendEnabled;
    boolean autoShowEnabled;
    boolean bannerDisplayed;
    boolean fbFailed74;
    boolean fbFailed75;
    boolean hasAdSlotH;
    boolean adParamsReady;
    boolean hasAdSlotA;
    private int adSlotSubType;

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
    private String adIdH = "*";
    private String adIdI = "*";
    private String adIdL = "*";
    private String adIdM = "*";
    private String adIdB = "*";
    private String adIdO = "*";
    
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
        case 65: if (hasAdSlotH) return false; break;
        case 68: if (bannerSpotEnabled) return false; break;
        case 79: if (hasAdSlotA2) return false; break;
        case 89: if (apsFailed89) return false; break;
        case 21: if (amazonEnabled) return false;  break;
        case 22: if (failedCode22) return false; break;
        case 24: if (closed) return false;  break;
        case 25: if (amoadEnabled) return false; break;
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
        data.put("height", StringUtil.putItemAndConcat(data, "width", StringUtil.putItemAndConcat(data, "url", "" + url, "", width), "", height));
        data.put("adDispType", disp);
    }
    public void recordWebView2(String url, String disp, int width, int height) {
        MyListItem data = StringUtil.logFormat("WebView 2 ok", new Object[] {}, "Adprofit");
        adItems.put("47", data);
        data.put("height", StringUtil.putItemAndConcat(data, "width", StringUtil.putItemAndConcat(data, "url", "" + url, "", width), "", height));
        data.put("adDispType", disp);
    }
    public void recordWebView10(String url, String disp, int width, int height) {
        MyListItem data = StringUtil.logFormat("WebView 10 ok", new Object[] {}, "Adprofit");
        adItems.put("55", data);
        data.put("height", StringUtil.putItemAndConcat(data, "width", StringUtil.putItemAndConcat(data, "url", "" + url, "", width), "", height));
        data.put("adDispType", disp);
    }

    public void recordNendBanner(String url, int width, int height) {
        MyListItem data = StringUtil.logFormat("nend web load OK", new Object[] {}, "Adprofit");
        adItems.put("23", data);
        data.put("height", StringUtil.putItemAndConcat(data, "width", StringUtil.putItemAndConcat(data, "url", "" + url, "", width), "", height));
        data.put("adDispType", "BANNER");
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
            if ( red.gmsBannerA != null) { red.gmsBannerA.pause(); }
            if ( red.gmsBannerB != null) { red.gmsBannerB.pause(); }
            if ( red.gmsBannerC != null) { red.gmsBannerC.pause(); }
            if ( red.adManagerBannerD != null) { red.adManagerBannerD.pause(); }
            if ( red.adManagerBannerE != null) { red.adManagerBannerE.pause(); }
            if ( red.imobileSpotId != null) { jp.co.imobile.sdkads.android.h.y(red.imobileSpotId); }
            if ( red.adgBannerH != null) { red.adgBannerH.stop(); }
            if ( red.adgBannerI != null) { red.adgBannerI.stop(); }
            if ( red.adgBannerJ != null) { red.adgBannerJ.stop(); }
        }
    }

    /**
     * Adprofitの広告プロバイダ情報のリセット
     */
    public void reset() {
        jp.co.imobile.sdkads.android.h.g();

        // reset clears providers and banners but leaves adItems, the flags, ad ids and price
        // floors as they are.
        interstitials.clearAll();
        if (backupInterstitials != null) {
            backupInterstitials.clearAll();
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
        if (iads.admobF != null) return true;

        if (iads.admobG != null) return true;

        if (iads.admobH != null) return true;

        if (iads.adManagerI != null) return true;
        if (iads.adManagerJ != null) return true;

        if (iads.nendInterstitial != null && iads.nendInterstitial.loaded) return true;

        if (iads.nendVideoL != null && iads.nendVideoL.isLoaded()) return true;

        if (iads.nendVideoM != null && iads.nendVideoM.isLoaded()) return true;

        if (iads.nendVideoN != null && iads.nendVideoN.isLoaded()) return true;

        // A non-null i-mobile spot id counts as loaded with no readiness check, as do the five
        // loadedInterstitial fields when they are non-null.
        if (iads.imobileSpotId != null) return true;

        if (iads.maioQ != null && iads.maioQ.isReady()) return true;

        if (iads.maioR != null && iads.maioR.isReady()) return true;

        if (iads.maioS != null && iads.maioS.isReady()) return true;

        if (iads.zucksInterstitial != null && iads.zucksInterstitial.isLoaded()) return true;

        if (iads.zucksFullscreen != null && iads.zucksFullscreen.isLoaded()) return true;

        if (iads.adgInterstitialV != null && iads.adgInterstitialV.isReady()) return true;

        if (iads.adgInterstitialW != null && iads.adgInterstitialW.isReady()) return true;

        if (iads.adgInterstitialX != null && iads.adgInterstitialX.isReady()) return true;

        if (iads.moPubY != null && iads.moPubY.isReady()) return true;

        if (iads.moPubZ != null && iads.moPubZ.isReady()) return true;

        if (iads.moPubInterstitialA != null && iads.moPubInterstitialA.isReady()) return true;

        if (iads.tapjoyB != null && iads.tapjoyB.isAdReady()) return true;

        if (iads.tapjoyC != null && iads.tapjoyC.isAdReady()) return true;

        if (iads.tapjoyD != null && iads.tapjoyD.isAdReady()) return true;

        if (iads.fiveInterstitial68Ad != null && iads.fiveInterstitial68Ad.c() == loaded) return true;

        if (iads.fiveInterstitial101Ad != null && iads.fiveInterstitial101Ad.c() == loaded) return true;

        if (iads.fiveInterstitial112Ad != null && iads.fiveInterstitial112Ad.c() == loaded) return true;

        if (iads.fbInterstitialH != null && iads.fbInterstitialH.isAdLoaded()) return true;

        if (iads.fbInterstitialI != null && iads.fbInterstitialI.isAdLoaded() ) return true;

        if (iads.fbInterstitialJ != null && iads.fbInterstitialJ.isAdLoaded() ) return true;

        if (iads.adgInterstitialK != null && iads.adgInterstitialK.isReady()) return true;

        if (iads.adgInterstitialL != null && iads.adgInterstitialL.isReady()) return true;

        return false;
    }
	boolean closed;
	boolean hasAdSlotS;
	AdprofitCallback callback;
	private HashMap<String, Float> mPercentageMap;
	private HashMap<String, String> mLocalizeMap;
	private HashMap<String, String[]> mAdParams;
	private boolean hasAdSlotT;
	private boolean hasAdSlotU;
	boolean hasAdSlotV;
	private Class<? extends MediationExtrasReceiver> mAdNetworkExtrasClass;
	private Bundle mBundle;
	private boolean bannerLoadError2;
	private String spotKey;
	private Runnable primaryTask;
	private boolean failedCode87;
	private Runnable secondaryTask;
	private float ratioR = -1;
	private float ratioS = -1;
	private float maxPercentage = -1;
	private float minPercentage = -1;
	private String paramG = "*";
	private String adIdZ = "*";
	private String adKeyP = "*";
	private String adIdQ = "*";
	private String adIdR = "*";
	private String adIdS = "*";
	private String adIdT = "*";
	private String adIdU = "*";
	private String adIdV = "*";

	/**
	 * Parses a downloaded config body in two passes over the same lines. The first pass handles
	 * settings and "#--" directive blocks; the second picks a percentage per ad row. The three
	 * maps are rebuilt on every call. Nothing reaches the "adprofit" preferences until the final
	 * commit, so an exception anywhere leaves the previous saved state in place.
	 */
	public void onFinishDownload(String body, Object ctx) {
		String.format("finish ");
		Context context = (Context)ctx;
		
		mPercentageMap = new HashMap<String,Float>();
		mLocalizeMap = new HashMap<String,String>();
		mAdParams = new HashMap<String,String[]>();
		Locale.getDefault().toString();

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String carrierName = tm != null ? tm.getNetworkOperatorName() : null;

		String[] lines = body.split("\n");
		String.format("lines=%d", lines.length);
		// Starts at -1 because it is incremented at the top of each pass, so it always equals the
		// current line's position and block directives can scan the lines after it.
		int index = -1;
		
		A:
		for (String s : lines) {
			index++;
			String[] a = s.split("\t");
			if (a.length >= 2 && "adprofitRotation".equals(a[0])) {
				// A non-numeric value throws NumberFormatException out of this method before
				// anything is saved.
				retryCount = Integer.valueOf(a[1]);
				String.format("rotation update %d sec", retryCount);
			}
			if (a.length >= 2 && "adprofitTimeoutSec".equals(a[0])) {
				adSlotType = Integer.valueOf(a[1]);
				String.format("timeout update %d sec", adSlotType);
			}
			if (a[0].startsWith("#--")) {
				// Reads the whole line, not a[0], because directive arguments are separated by
				// spaces, not tabs.
				if (lines[index].startsWith("#--notification ") || lines[index].startsWith("#--alert ")) {
					boolean alert = lines[index].startsWith("#--alert ");
					
					SharedPreferences prefs = context.getSharedPreferences("adprofitc", 0);
					// The first alert ever seen is skipped and only marks the flag. A later alert
					// line, even in the same body, is then processed. Notifications are not gated
					// this way.
					if (alert && !prefs.getBoolean("notification.exist", false)) {
						Log.i("adprofit", "error #--notification 初回起動時は無視");
						SharedPreferences.Editor edit = prefs.edit();
						edit.putBoolean("notification.exist", true);
						edit.commit();
						continue;
					}
					
					int savedRev = prefs.getInt("notification.rev", -1);
					
					String[] a2 = lines[index].split(" ");
					if (a2.length < 2) continue;
					
					// A notification falls back to appId2 for its URL; an alert has no URL unless
					// a url= token gives one.
					String url = (alert) ? null : appId2;
					int rev = -1;
					
					for (String s2 : a2) {
						// If the revision differs from the saved one, scanning moves to the next
						// token. If it equals the saved one or cannot be parsed, the whole
						// directive is dropped. Example: saved 3 means "rev.4" is processed and
						// "rev.3" is skipped.
						if (s2.startsWith("rev.")) {
							try {
								rev = Integer.valueOf(s2.substring(4));
								if (savedRev != rev) continue;
							} catch (Exception e) {
							}
							// already shown, or unreadable revision
							continue A;
						} else {
							if (s2.startsWith("url=")) { url = s2.substring(4); continue; }
							
							if (s2.startsWith("target")) {
								String target = s2.substring(6);
								String op, op2;
								boolean cancel;
								
								String version = MyHelpers.getVersionName(context);
								
								// The operator is two characters only when the second is '='.
								// Example: "target>=1.2" gives op ">=" and op2 "1.2"; "target<1.5"
								// gives "<" and "1.5".
								int x = target.length() > 2 && target.charAt(1) == '=' ? 2 : 1;
								op = target.substring(0,x);
								op2 = target.substring(x);
								
								// Versions are compared as strings, so "1.10" sorts before "1.9".
								// Any operator other than the five listed cancels the directive.
								cancel = op.equals("<") ? !(version.compareTo(op2) < 0)
										: op.equals("<=") ? !(version.compareTo(op2) <= 0)
										: op.equals(">") ? !(version.compareTo(op2) > 0)
										: op.equals(">=") ? !(version.compareTo(op2) >= 0)
										: !(op.equals("=") && version.compareTo(op2) == 0);
								
								if (cancel) continue A;
							}
						}
					}
					
					if (!alert && url == null) continue;
					// A directive with no rev token is never shown.
					if (rev == -1) continue;
					
					String open = !alert ? null : url != null && url.length() > 0 ? "Open" : null;
					if (alert && Locale.JAPAN.toString().equals(Locale.getDefault().toString()) && url != null && url.length() > 0) {
						open = "開く";
					}
					
					StringBuffer sbBody = new StringBuffer();
					// Body lines are read under "#ja " when the default locale is exactly ja_JP,
					// otherwise "#en ". So "#open#en Visit" sets the button label to "Visit".
					String prefix = Locale.JAPAN.equals(Locale.getDefault()) ? "#ja " : "#en ";
					String cancelArg = String.format("#cancel%s", prefix);
					String openArg = String.format("#open%s", prefix);
					String urlArg = String.format("#url%s", prefix);
					String cancel = "Cancel";
					String url2 = "";
					// Stops at the first line starting with "#-end-" or at the end of the body.
					// Alert lines are joined with newlines; notification lines are concatenated
					// without a separator.
					for (int i2 = index+1; i2 < lines.length; i2++) {
						String s2 = lines[i2];
						if (s2.startsWith("#-end-")) break;
						
						if (s2.startsWith(prefix)) {
							if (alert && sbBody.length() > 0) sbBody.append("\n");
							sbBody.append(s2.substring(prefix.length()));
						} else if (s2.startsWith(cancelArg)) {
							cancel = s2.substring(cancelArg.length());
						} else if (s2.startsWith(openArg)) {
							open = s2.substring(openArg.length());
						} else if (s2.startsWith(urlArg)) {
							url2 = s2.substring(urlArg.length());
						}
					}
					final String body2 = sbBody.toString();
					if (body2.length() <= 0 && url2.length() <= 0) continue;
					
					// The revision is stored before the dialog is built, so it will not be shown
					// again even if the activity is finishing or show() fails.
					SharedPreferences.Editor edit = prefs.edit();
					edit.putInt("notification.rev", rev);
					edit.commit();
					
					if (alert) {
						// An alert directive requires ctx to be an Activity; any other Context
						// throws ClassCastException here.
						final Activity activity = (Activity)context;
						if (activity.isFinishing()) continue;
						final String open2 = open, cancel2 = cancel, url3 = url2;
						final int rev2 = rev;
						final String url4 = url;
						activity.runOnUiThread(new Runnable() {
							public void run() {
								// A "#url" body line takes precedence over the url= token.
								final String target = url3.length() > 0 ? url3 : url4;
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
								alertDialogBuilder.setMessage(body2);
								if (open2 != null) alertDialogBuilder.setPositiveButton(open2, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										SharedPreferences prefs2 = activity.getSharedPreferences("adprofitc", 0);
										SharedPreferences.Editor edit = prefs2.edit();
										edit.putInt("notification.rev", rev2);
										edit.commit();
										if (target == null || target.length() <= 0) return;
										try {
											// A URL with no handling activity throws
											// ActivityNotFoundException, which is caught here.
											activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
								alertDialogBuilder.setNegativeButton(cancel2, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								});

								AlertDialog alertDialog = alertDialogBuilder.create();
								try {
									alertDialog.show();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				} else if (lines[index].startsWith("#--app-params ")) {
					// Collects "# " lines up to "#-end-app-params", each ending in "\n". Example:
					// "# a=1", "# b=2" stores "a=1\nb=2\n" under "app-params-<key>". An empty
					// block removes the key instead.
					String[] a2 = lines[index].split(" ");
					if (a2.length >= 2) {
						String key = a2[1];
						
						StringBuffer sbBody = new StringBuffer();
						for (int i2 = index+1; i2 < lines.length; i2++) {
							String s2 = lines[i2];
							if (s2.startsWith("#-end-app-params")) break;
							if (s2.startsWith("# ")) { sbBody.append(s2.substring(2)); sbBody.append("\n"); }
						}

						String body2 = sbBody.toString();
						
						if (body2.length() <= 0) {
							SharedPreferences prefs = context.getSharedPreferences("adprofitc" + analyticsTag, 0);
							SharedPreferences.Editor editor = prefs.edit();					
							editor.remove("app-params-" + key);
							editor.commit();
						} else {
							SharedPreferences prefs = context.getSharedPreferences("adprofitc" + analyticsTag, 0);
							SharedPreferences.Editor editor = prefs.edit();					
							editor.putString("app-params-" + key, body2);
							editor.commit();
							String.format("app-params key=%s params=%s", key, body2);
						}
					}
				} else if (lines[index].startsWith("#--ad-priority")) {
					// Each line is "<one char><locale> <id,id,...>", and the first character is
					// dropped. Example: "#ja_JP 3,5" maps "ja_JP" to ["3","5"]. Reading stops at
					// the end marker or at a line with fewer than two tokens. The result replaces
					// mAdParams entirely.
					HashMap<String,String[]> hmA = new HashMap<String,String[]>();
					for (int i2 = index+1; i2 < lines.length; i2++) {
						String s2 = lines[i2];
						if (s2.startsWith("#-end-ad-priority")) break;
						String[] a2 = s2.split(" ");
						if (a2.length < 2) break;
						hmA.put(a2[0].substring(1), a2[1].split(","));
					}
					mAdParams = hmA;
				}
				continue;
			}
		}
		// Called after directives are parsed and before percentages are chosen.
		if (callback != null) callback.onStartCalcPercentage(this);
		for (String s : lines) {
			String[] a = s.split("\t");
			if (a[0].startsWith("#--")) continue;
			// Fields 2 and 3 are parallel comma lists. Example: "x\t3\t10,20,5\tja_JP,en_US,*"
			// stores 10 on a ja_JP device. A carrier-name match wins first, then the device
			// locale, then "*". No match stores nothing. A later row with the same id overwrites
			// an earlier one.
			if (a.length >= 4 && !a[0].startsWith("#")) {
				String adIdStr = resolveNetworkId(a[1]);
				
				String percentage = a[2];
				String allPercentage = percentage;
				// A negative first percentage disables the row regardless of locale.
				float localePercentage = Float.valueOf(allPercentage.split(",")[0]);
				String locales = a[3];
				if (localePercentage >= 0) {
					String[] localeArray = locales.split(",");
					int i2;
					if (carrierName != null && (i2 = Arrays.asList(localeArray).indexOf(carrierName)) >= 0) {
						
						new StringBuilder("carrier percentage mPercentageMap => ").append(Float.valueOf(percentage.split(",")[i2])).toString();
						mLocalizeMap.put("Locale_" + adIdStr, localeArray[i2]);
						mPercentageMap.put(adIdStr, Float.valueOf(allPercentage.split(",")[i2]));
						continue;
					}
					i2 = Arrays.asList(localeArray).indexOf(Locale.getDefault().toString());
					new StringBuilder("binarySearch => ").append(i2).toString();
					if (i2 >= 0) {
						
						new StringBuilder("device percentage mPercentageMap => ").append(Float.valueOf(percentage.split(",")[i2])).toString();
						mLocalizeMap.put("Locale_" + adIdStr, localeArray[i2]);
						mPercentageMap.put(adIdStr, Float.valueOf(allPercentage.split(",")[i2]));
						
					} else if ((i2 = Arrays.asList(localeArray).indexOf("*")) >= 0) {
						
						new StringBuilder("* percentage mPercentageMap => ").append(Float.valueOf(percentage.split(",")[i2])).toString();
						mLocalizeMap.put("Locale_" + adIdStr, localeArray[i2]);
						mPercentageMap.put(adIdStr, Float.valueOf(allPercentage.split(",")[i2]));
						
					}
				}
			}
		}

		mPercentageMap.toString();
		mLocalizeMap.toString();
		
		SharedPreferences prefs = context.getSharedPreferences("adprofit" + analyticsTag, 0);
		SharedPreferences.Editor editor = prefs.edit();
		// Clearing first means ids missing from this download lose their saved percentage and
		// locale.
		editor.clear();
		editor.putLong("prevDate", System.currentTimeMillis());
		editor.putInt("adprofitRotation", retryCount);
		editor.putInt("adprofitTimeoutSec", adSlotType);
		
		for (Map.Entry<String,Float> o : mPercentageMap.entrySet()) {
			editor.putFloat(o.getKey(), o.getValue());
		}
		for (Map.Entry<String,String> o : mLocalizeMap.entrySet()) {
			editor.putString(o.getKey(), o.getValue());
		}
		
		// Keys and values each end with a trailing comma. Example: {"*":["3","5"]} gives
		// "adPriorityLocales"="*," and "adPriority_*"="3,5,". HashMap order makes the locale order
		// unspecified.
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String,String[]> o : mAdParams.entrySet()) {
			String key = o.getKey();
			sb.append(key + ",");
			
			StringBuffer sb2 = new StringBuffer();
			for (String s2 : o.getValue()) {
				sb2.append(s2 + ",");
			}
			String value = sb2.toString();
			editor.putString("adPriority_" + key, value);
		}
		editor.putString("adPriorityLocales", sb.toString());
		editor.putString("deviceLocale", Locale.getDefault().toString());
		
		editor.commit();
	}
	
	/**
	 * Clears the state flags and restarts the priority sequence. Maps, ids and registered items
	 * are kept.
	 */
	public void resetState() {
		adFailed = bannerDisplayed = closed = hasAdSlotH = bannerReady = bannerEnabled = downloadInProgress = hasAdSlotS = 
				nendEnabled = dfpEnabled2 = amoadEnabled = 
				appBankEnabled = adGenEnabled = appWallEnabled =
				bannerLoaded = hasAdSlotQ = hasAdSlotR = bannerLoaded2 =
				active = autoShowEnabled = hasAdSlotA2 =
				bannerVisible = fallbackFlag = adParamsReady =
				bannerSpotEnabled = adSizeFixed =
				adGenPending80 = adGenPending81 = adGenPending82 = apsFailed87 = apsFailed89 =
				hasAdSlotT = hasAdSlotU = hasAdSlotV = fiveCorpEnabled = fanEnabled =
				bannerLoadError2 = fbFailed74 = failedCode22 =
				dfpEnabled = failedCode29 = failedCode46 =
				failedCode47 = failedCode49 = failedCode51 = failedCode52 =
				failedCode53 = failedCode54 = failedCode55 = failedCode87 = false;
		adPriorityIndex = 0;
	}

	public void setAdIdZ(String s) {
		adIdZ = s;
	}

	public void setInterstitialFlag(boolean b) {
		interstitials.skipReload = b;
	}

	/**
	 * Registered under the fixed key "48", replacing any earlier item there. A null url is stored
	 * as the text "null".
	 */
	public void registerWebView3(String url, String adDispType, int width, int height) {
		Log.i("Adprofit", String.format("WebView 3 ok"));
		MyListItem adItem = new MyListItem();
		adItems.put("48", adItem);
		adItem.put("url", "" + url);
		adItem.put("width", "" + width);
		adItem.put("height", "" + height);
		adItem.put("adDispType", adDispType);
	}

	public void resumeAds() {
		if (bannerAds.gmsBannerA != null) bannerAds.gmsBannerA.resume();
		if (bannerAds.gmsBannerB != null) bannerAds.gmsBannerB.resume();
		if (bannerAds.gmsBannerC != null) bannerAds.gmsBannerC.resume();
		if (bannerAds.adManagerBannerD != null) bannerAds.adManagerBannerD.resume();
		if (bannerAds.adManagerBannerE != null) bannerAds.adManagerBannerE.resume();
		if (bannerAds.imobileSpotId != null) jp.co.imobile.sdkads.android.h.w(bannerAds.imobileSpotId);
		InterstitialAds ads = this.interstitials;
		if (ads != null) {
			String spotId = ads.imobileSpotId;
			if (spotId != null) jp.co.imobile.sdkads.android.h.w(spotId);
		}
		if (bannerAds.adgBannerH != null) bannerAds.adgBannerH.start();
		if (bannerAds.adgBannerI != null) bannerAds.adgBannerI.start();
		if (bannerAds.adgBannerJ != null) bannerAds.adgBannerJ.start();
	}

	public void setCallbacks(Runnable primaryTask, Runnable secondaryTask) {
		bannerTask = primaryTask;
		bannerTask2 = secondaryTask;
	}

	public void registerWebView4(String url, String adDispType, int width, int height) {
		Log.i("Adprofit", String.format("WebView 4 ok"));
		MyListItem adItem = new MyListItem();
		adItems.put("49", adItem);
		adItem.put("url", "" + url);
		adItem.put("width", "" + width);
		adItem.put("height", "" + height);
		adItem.put("adDispType", adDispType);
	}

	/**
	 * Returns the next id from the default locale's priority list and advances the shared index.
	 * Falls back to "*" only when the locale has no list or an empty one. Once that list is used
	 * up it returns -1 until resetState. Invalid or unparsable entries are skipped by recursion,
	 * bounded by the list length.
	 */
	public int nextAdType() {
		if (adParams != null) {
			String s = Locale.getDefault().toString();
			String[] a = adParams.get(s);
			if (a == null || a.length < 1) a = adParams.get("*");
			if (a != null && adPriorityIndex < a.length) {
				Log.i("Adprofit", "ad priority " + adPriorityIndex);
				String s2 = a[adPriorityIndex++];
				try {
					int adId3 = Integer.valueOf(resolveNetworkId(s2));
					if (!isBlocked(adId3)) {
						Log.i("Adprofit", "ad priority error invalid ad type=" + adId3);
						return nextAdType();
					}
					Log.i("Adprofit", String.format("request ad %s %s", s2, analyticsTag));
					return adId3;
				} catch (NumberFormatException e) {
					e.printStackTrace();
					Log.i("Adprofit", "ad priority error invalid name=" + s2);
					return nextAdType();
				}
			}
		}
		return -1;
	}

	public void setParamG(String s) {
		paramG = s;
	}

	public void setInterstitialLastShownTime(long time) {
		interstitials.lastShownTime = time;
	}

	public void registerWebView5(String url, String adDispType, int width, int height) {
		Log.i("Adprofit", String.format("WebView 5 ok"));
		MyListItem adItem = new MyListItem();
		adItems.put("50", adItem);
		adItem.put("url", "" + url);
		adItem.put("width", "" + width);
		adItem.put("height", "" + height);
		adItem.put("adDispType", adDispType);
	}

	public void setDefaultUrl(String appId2) {
		this.appId2 = appId2;
	}

	public void setMaxPercentage(float maxPercentage) {
		this.maxPercentage = maxPercentage;
	}

	public void registerWebView6(String url, String adDispType, int width, int height) {
		Log.i("Adprofit", String.format("WebView 6 ok"));
		MyListItem adItem = new MyListItem();
		adItems.put("51", adItem);
		adItem.put("url", "" + url);
		adItem.put("width", "" + width);
		adItem.put("height", "" + height);
		adItem.put("adDispType", adDispType);
	}

	public void setInterstitialCheckEnabled(boolean b) {
		interstitials.forceShow = b;
	}

	public void setMinPercentage(float minPercentage) {
		this.minPercentage = minPercentage;
	}

	public void registerApsAd(int adId2, String msSiteId, String url, String adClientId, boolean nonSkip, int m, int adFormat, String bannerRefreshInterval2) {
		// Referencing DTBAdRequest.class throws NoClassDefFoundError if that library is absent,
		// before anything is registered.
		Log.i("Adprofit", String.format("APS library load OK %s", DTBAdRequest.class.toString()));
		String adIdStr = "" + adId2;
		MyListItem adItem = new MyListItem();
		adItems.put(adIdStr, adItem);
		adItem.put("appKey", msSiteId);
		adItem.put("slotId", url);
		adItem.put("adgeneId", adClientId);
		adItem.put("testMode", Boolean.toString(nonSkip));
		adItem.put("adDispType", bannerRefreshInterval2);
		// Size is stored only when both values are positive.
		if (m <= 0 || adFormat <= 0) return;
		adItem.put("width", "" + m);
		adItem.put("height", "" + adFormat);
	}

	public void registerWebView7(String url, String adDispType, int width, int height) {
		Log.i("Adprofit", String.format("WebView 7 ok"));
		MyListItem adItem = new MyListItem();
		adItems.put("52", adItem);
		adItem.put("url", "" + url);
		adItem.put("width", "" + width);
		adItem.put("height", "" + height);
		adItem.put("adDispType", adDispType);
	}

	public void setSpotKey(String s) {
		spotKey = s;
	}

	public void setRatioR(float f) {
		ratioR = f;
	}

	public void registerDirectAd(String url, String adDispType) {
		MyListItem adItem = new MyListItem();
		// Always stored under "999", so only one URL ad is kept.
		adItems.put("999", adItem);
		adItem.put("adDispType", adDispType);
		adItem.put("url", url);
	}

	public void registerWebView8(String url, String adDispType, int width, int height) {
		Log.i("Adprofit", String.format("WebView 8 ok"));
		MyListItem adItem = new MyListItem();
		adItems.put("53", adItem);
		adItem.put("url", "" + url);
		adItem.put("width", "" + width);
		adItem.put("height", "" + height);
		adItem.put("adDispType", adDispType);
	}

	public void setCallback(AdprofitCallback cb) {
		callback = cb;
	}

	public void setRatioS(float f) {
		ratioS = f;
	}
    private static Runnable sharedRunnable;
    private int counter;
    private boolean defaultEnabled = true;
    boolean firstState;
    boolean secondState;
    private boolean firstOption;
    private boolean secondOption;
    private boolean thirdOption;
    private String slotKey = "*";
    private String slotType = "*";
    private String slotAdType = "*";
    private String slotDisplayType = "*";
    private HashMap<String,String[]> paramMap = new HashMap<>();
    private String idFilter = "*";
    private String keyFilter = "*";
    private String unitFilter = "*";
    private String controlParam = "*";
    private AdObjectParams adObjectParams;
    private String locationFilter = "*";
    private String secondaryFilter = "*";
    private String primaryFilter = "*";
    private float priority = -1;
    private float extraRatio = -1;
    private float secondMinRatio = -1;
    private float minRatio = -1;
    private float minimumDelay = -1;
    private String secondAppId;
    private Class<? extends MediationExtrasReceiver> extrasReceiverClass;
    private Runnable handlerRunnable;
    private Runnable firstTask;
    private Runnable secondTask;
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

    public void setPrimaryAdType(String param) {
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

    /**
     * カスタムイベントのextras情報と処理クラスを設定する。
     */
	public void setCustomEventExtras(Class<? extends MediationExtrasReceiver> adNetworkExtrasClass, Bundle bundle) {
		mAdNetworkExtrasClass = adNetworkExtrasClass;
		mBundle = bundle;
	}

    public void setSecondaryAdType(String param) {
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
        if(!useCache && currentTime - InterstitialAds.lastShownTime < interstitials.timeoutMillis) {
            return false;
        }
        // The branch order sets network priority: the first eligible slot is shown and the rest
        // are skipped. For the five AdMob slots, a non-null field alone makes the slot eligible.
        if(interstitials.admobF != null) {
            // Each branch records lastShownTime before showing. The interval then starts even if
            // the network's show call does nothing.
            InterstitialAds.lastShownTime = currentTime;
            interstitials.admobF.show(null);
            saveInterstitialState(false);
        } else if(interstitials.admobG != null) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.admobG.show(null);
            saveInterstitialState(false);
        } else if(interstitials.admobH != null) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.admobH.show(null);
            saveInterstitialState(false);
        } else if(interstitials.adManagerI != null) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.adManagerI.show(null);
            saveInterstitialState(false);
        } else if(interstitials.adManagerJ != null) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.adManagerJ.show(null);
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
                    new NendInterstitialDelayedRunnable(nendInterstitial).run();
                }
            }, 1000L);
            saveInterstitialState(false);
        } else if(interstitials.nendVideoL != null && interstitials.nendVideoL.isLoaded()) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.nendVideoL.showAd(activity);
            saveInterstitialState(false);
        } else if(interstitials.nendVideoM != null && interstitials.nendVideoM.isLoaded()) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.nendVideoM.showAd(activity);
            saveInterstitialState(false);
        } else if(interstitials.nendVideoN != null && interstitials.nendVideoN.isLoaded()) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.nendVideoN.showAd(activity);
            saveInterstitialState(false);
        } else if(interstitials.imobileSpotId != null) {
            InterstitialAds.lastShownTime = currentTime;
            jp.co.imobile.sdkads.android.h.r(activity, interstitials.imobileSpotId);
            saveInterstitialState(false);
        } else if(interstitials.maioQ != null && interstitials.maioQ.isReady()) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.maioQ.show();
            saveInterstitialState(false);
        } else if(interstitials.maioR != null && interstitials.maioR.isReady()) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.maioR.show();
            saveInterstitialState(false);
        } else if(interstitials.maioS != null && interstitials.maioS.isReady()) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.maioS.show();
            saveInterstitialState(false);
        } else if(interstitials.tapjoyB != null && interstitials.tapjoyB.isAdReady()) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.tapjoyB.showAd();
            saveInterstitialState(false);
        } else if(interstitials.tapjoyC != null && interstitials.tapjoyC.isAdReady()) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.tapjoyC.showAd();
            saveInterstitialState(false);
        } else if(interstitials.tapjoyD != null && interstitials.tapjoyD.isAdReady()) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.tapjoyD.showAd();
            saveInterstitialState(false);
        } else if(interstitials.adprofitInterstitial != null && interstitials.adprofitInterstitial.adView != null) {
            InterstitialAds.lastShownTime = currentTime;
            AdprofitInterstitial.launchActivity(interstitials.adprofitInterstitial);
            saveInterstitialState(false);
        } else if(interstitials.zucksInterstitial != null && interstitials.zucksInterstitial.isLoaded()) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.zucksInterstitial.show();
            saveInterstitialState(false);
        } else if(interstitials.zucksFullscreen != null && interstitials.zucksFullscreen.isLoaded()) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.zucksFullscreen.show();
            saveInterstitialState(false);
        } else if(interstitials.adgInterstitialV != null) {
            InterstitialAds.lastShownTime = currentTime;
            if(interstitials.adgInterstitialV.show()) {
                runShowCallback();
            }
            saveInterstitialState(false);
        } else if(interstitials.adgInterstitialW != null) {
            InterstitialAds.lastShownTime = currentTime;
            if(interstitials.adgInterstitialW.show()) {
                runShowCallback();
            }
            saveInterstitialState(false);
        } else if(interstitials.adgInterstitialX != null) {
            InterstitialAds.lastShownTime = currentTime;
            if(interstitials.adgInterstitialX.show()) {
                runShowCallback();
            }
            saveInterstitialState(false);
        } else if(interstitials.moPubY != null && interstitials.moPubY.isReady()) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.moPubY.show();
            saveInterstitialState(false);
        } else if(interstitials.moPubZ != null && interstitials.moPubZ.isReady()) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.moPubZ.show();
            saveInterstitialState(false);
        } else if(interstitials.moPubInterstitialA != null && interstitials.moPubInterstitialA.isReady()) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.moPubInterstitialA.show();
            saveInterstitialState(false);
        } else if(interstitials.fiveInterstitial68Ad != null && interstitials.fiveInterstitial68Ad.c() == m.LOADED) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.fiveInterstitial68Ad.d();
            saveInterstitialState(false);
        } else if(interstitials.fiveInterstitial101Ad != null && interstitials.fiveInterstitial101Ad.c() == m.LOADED) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.fiveInterstitial101Ad.d();
            saveInterstitialState(false);
        } else if(interstitials.fiveInterstitial112Ad != null && interstitials.fiveInterstitial112Ad.c() == m.LOADED) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.fiveInterstitial112Ad.d();
            saveInterstitialState(false);
        } else if(interstitials.fbInterstitialH != null && interstitials.fbInterstitialH.isAdLoaded()) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.fbInterstitialH.show();
            saveInterstitialState(false);
        } else if(interstitials.fbInterstitialI != null && interstitials.fbInterstitialI.isAdLoaded()) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.fbInterstitialI.show();
            saveInterstitialState(false);
        } else if(interstitials.fbInterstitialJ != null && interstitials.fbInterstitialJ.isAdLoaded()) {
            InterstitialAds.lastShownTime = currentTime;
            interstitials.fbInterstitialJ.show();
            saveInterstitialState(false);
        } else if(interstitials.adgInterstitialK != null && interstitials.adgInterstitialK.isReady()) {
            InterstitialAds.lastShownTime = currentTime;
            if(interstitials.adgInterstitialK.show()) {
                runShowCallback();
            }
            saveInterstitialState(false);
        } else if(interstitials.adgInterstitialL != null && interstitials.adgInterstitialL.isReady()) {
            InterstitialAds.lastShownTime = currentTime;
            if(interstitials.adgInterstitialL.show()) {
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
            long baseTime = interstitials.loadStartTime;
            interstitials.restart();
            saveInterstitialState(false);
            interstitials.showPending = true;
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
                            if (!adprofit.interstitials.skipReload) {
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
    private boolean interstitialFailed;
    private float priority16 = -1.0F;
    private float lastShownTime = -1.0F;
    private String paramK = "*";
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
                    adprofit.interstitials.adgInterstitialL = null;
                    adprofit.apsFailed89 = true;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adprofit.showBanner(activity, (ViewGroup)null);
                        }
                    });
                } else if (this.adType == 87 && !adprofit.apsFailed87) {
                    adprofit.interstitials.adgInterstitialK = null;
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
                if (adprofit.interstitials.showPending && !adprofit.interstitials.showing) {
                    adprofit.interstitials.showPending = false;
                    long currentTimeMill = System.currentTimeMillis();
                    if (this.adType == 89 && adprofit.interstitials.adgInterstitialL != null) {
                        // The time is stamped before show() and again after it succeeds. If show()
                        // returns false, the first stamp stays, showing stays false and the
                        // request is already spent.
                        InterstitialAds.lastShownTime = currentTimeMill;
                        if (adprofit.interstitials.adgInterstitialL.show()) {
                            InterstitialAds.lastShownTime = System.currentTimeMillis();
                            adprofit.interstitials.showing = true;
                            adprofit.runShowCallback();
                        }
                    } else if (this.adType == 87 && adprofit.interstitials.adgInterstitialK != null) {
                        InterstitialAds.lastShownTime = currentTimeMill;
                        if (adprofit.interstitials.adgInterstitialK.show()) {
                            InterstitialAds.lastShownTime = System.currentTimeMillis();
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
                InterstitialAds.lastShownTime = System.currentTimeMillis();
                adprofit.runDismissCallback();
                Adprofit.resetAds(adprofit);
                // When reloadSuppressed is set, closing leaves showBanner uncalled.
                if (!adprofit.interstitials.skipReload) {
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
                    adprofit.interstitials.fbInterstitialH = null;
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
                    adprofit.interstitials.fbInterstitialI = null;
                    adprofit.fbFailed74 = true;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adprofit.showBanner(activity, (ViewGroup)null);
                        }
                    });
                }

                if (this.adType == 75 && !adprofit.fbFailed75) {
                    adprofit.interstitials.fbInterstitialJ = null;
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
                if (adprofit.interstitials.showPending && !adprofit.interstitials.showing) {
                    adprofit.interstitials.showPending = false;
                    long currentTimeMillis = System.currentTimeMillis();
                    // isAdLoaded is checked as well, so a stale or dropped interstitial is never
                    // shown.
                    if (this.adType == 73 && adprofit.interstitials.fbInterstitialH != null && adprofit.interstitials.fbInterstitialH.isAdLoaded()) {
                        InterstitialAds.lastShownTime = currentTimeMillis;
                        adprofit.interstitials.fbInterstitialH.show();
                    }

                    if (this.adType == 74 && adprofit.interstitials.fbInterstitialI != null && adprofit.interstitials.fbInterstitialI.isAdLoaded()) {
                        InterstitialAds.lastShownTime = currentTimeMillis;
                        adprofit.interstitials.fbInterstitialI.show();
                    }

                    if (this.adType == 75 && adprofit.interstitials.fbInterstitialJ != null && adprofit.interstitials.fbInterstitialJ.isAdLoaded()) {
                        InterstitialAds.lastShownTime = currentTimeMillis;
                        adprofit.interstitials.fbInterstitialJ.show();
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
                InterstitialAds.lastShownTime = System.currentTimeMillis();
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
                InterstitialAds.lastShownTime = System.currentTimeMillis();
                adprofit.runDismissCallback();
                Adprofit.resetAds(adprofit);
                if (!adprofit.interstitials.skipReload) {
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
     * Static, so it gates the timeout runnables of every instance at once.
     */
    private static boolean callbacksEnabled = false;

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
                AdprofitAnalyzeAds.trackAdTap(activity.getApplicationContext(), adprofit.analyticsTag);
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
            if (adprofit.interstitials.showPending && !adprofit.interstitials.showing) {
                adprofit.interstitials.showPending = false;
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
            if (!adprofit.interstitials.skipReload) {
                adprofit.showBanner(activity, null);
            }
        }

        @Override
        public void onFiveAdClick(h ad) {
            Activity activity = activityRef.get();
            Adprofit adprofit = adprofitRef.get();
            if (adprofit != null && activity != null) {
                AdprofitAnalyzeAds.trackAdTap(activity.getApplicationContext(), adprofit.analyticsTag);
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
            if (adprofit.interstitials.showPending && !adprofit.interstitials.showing) {
                adprofit.interstitials.showPending = false;
                long now = System.currentTimeMillis();
                if (adSlot == 67 &&
                        null != adprofit.interstitials.moPubY &&
                        adprofit.interstitials.moPubY.isReady()) {
                    InterstitialAds.lastShownTime = now;
                    adprofit.interstitials.moPubY.show();
                }
                if (adSlot == 78 &&
                        null != adprofit.interstitials.moPubZ &&
                        adprofit.interstitials.moPubZ.isReady()) {
                    InterstitialAds.lastShownTime = now;
                    adprofit.interstitials.moPubZ.show();
                }
                if (adSlot == 79 &&
                        null != adprofit.interstitials.moPubInterstitialA &&
                        adprofit.interstitials.moPubInterstitialA.isReady()) {
                    InterstitialAds.lastShownTime = now;
                    adprofit.interstitials.moPubInterstitialA.show();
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
                adprofit.interstitials.moPubY = null;
                adprofit.active = true;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adprofit.showBanner(activity, null);
                    }
                });
            }
            if (adSlot == 78 && adprofit.autoShowEnabled == false) {
                adprofit.interstitials.moPubZ = null;
                adprofit.autoShowEnabled = true;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adprofit.showBanner(activity, null);
                    }
                });
            }
            if (adSlot == 79 && adprofit.hasAdSlotA2 == false) {
                adprofit.interstitials.moPubInterstitialA = null;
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
                AdprofitAnalyzeAds.trackAdTap(activity.getApplicationContext(), adprofit.analyticsTag);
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
            if (!adprofit.interstitials.skipReload) {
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
                AdprofitAnalyzeAds.trackAdTap(activity.getApplicationContext(), adprofit.analyticsTag);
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
                AdprofitAnalyzeAds.trackAdTap(activity.getApplicationContext(), adprofit.analyticsTag);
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
                            MyHelpers.setBitmapSafely(thumbImageView, bitmap);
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
                AdprofitAnalyzeAds.trackAdTap(activity.getApplicationContext(), adprofit.analyticsTag);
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

    boolean dfpEnabled2 = false;
    boolean adGenEnabled = false;
    boolean appWallEnabled = false;
    boolean appBankEnabled = false;

    private String patternFirst = "*";
    private String patternSecond = "*";
    private String patternThird = "*";
    private String patternFourth = "*";
    private String patternFifth = "*";
    private String patternSixth = "*";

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
            activity.runOnUiThread(new AttachAdViewRunnable(me, group, adView));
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
            activity.runOnUiThread(new AppbankFallbackTask(me, group, adView, activity));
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

            activity.runOnUiThread(new AppbankFallbackTask(me, group, adView, activity));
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

            activity.runOnUiThread(new AttachAdViewRunnable(me, group, adg));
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
            super(null);
            adprofitRef = new WeakReference<>(adprofit);
        }

        @Override
        protected void onAdViewLoaded(View view, int adProfitAdType) {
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
            activity.runOnUiThread(new ZucksLoadErrorRunnable(me, group, ad, activity));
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
            if (me.interstitials.showPending && !me.interstitials.showing) {
                // Cleared before show(). A second onReceiveAd for the same request cannot show the
                // ad twice.
                me.interstitials.showPending = false;
                long now = System.currentTimeMillis();
                if (me.interstitials.zucksFullscreen != null && me.interstitials.zucksFullscreen.isLoaded()) {
                    // The timestamp is stamped when show is attempted. onShowAd stamps it again
                    // once the ad is actually displayed.
                    InterstitialAds.lastShownTime = now;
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
            InterstitialAds.lastShownTime = System.currentTimeMillis();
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
            InterstitialAds.lastShownTime = System.currentTimeMillis();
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

            if (me.interstitials.showPending && !me.interstitials.showing) {
                me.interstitials.showPending = false;
                long now = System.currentTimeMillis();
                if (me.interstitials.zucksInterstitial != null && me.interstitials.zucksInterstitial.isLoaded()) {
                    InterstitialAds.lastShownTime = now;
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
            InterstitialAds.lastShownTime = System.currentTimeMillis();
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
            InterstitialAds.lastShownTime = System.currentTimeMillis();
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
                me.interstitials.adgInterstitialV = null;
                me.appBankEnabled = true;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        me.showBanner(activity, null);
                    }
                });
            }

            if (adType == 76 && !me.adGenEnabled) {
                me.interstitials.adgInterstitialW = null;
                me.adGenEnabled = true;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        me.showBanner(activity, null);
                    }
                });
            }

            if (adType == 77 && !me.appWallEnabled) {
                me.interstitials.adgInterstitialX = null;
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

            if (me.interstitials.showPending && !me.interstitials.showing) {
                me.interstitials.showPending = false;
                long now = System.currentTimeMillis();


                if (adType == 45) {
                    ADGInterstitial adgInterstitial = me.interstitials.adgInterstitialV;
                    if (adgInterstitial != null) {
                        InterstitialAds.lastShownTime = now;
                        // If show() returns false, loadPending stays cleared and showing stays
                        // false. The ad is not retried here.
                        boolean shown = adgInterstitial.show();
                        if (shown) {
                            InterstitialAds.lastShownTime = System.currentTimeMillis();
                            me.interstitials.showing = true;
                            me.runShowCallback();
                        }
                    }
                }

                if (adType == 76) {
                    ADGInterstitial adgInterstitial = me.interstitials.adgInterstitialW;
                    if (adgInterstitial != null) {
                        InterstitialAds.lastShownTime = now;
                        boolean shown = adgInterstitial.show();
                        if (shown) {
                            InterstitialAds.lastShownTime = System.currentTimeMillis();
                            me.interstitials.showing = true;
                            me.runShowCallback();
                        }
                    }
                }

                if (adType == 77) {
                    ADGInterstitial adgInterstitial = me.interstitials.adgInterstitialX;
                    if (adgInterstitial != null) {
                        InterstitialAds.lastShownTime = now;
                        boolean shown = adgInterstitial.show();
                        if (shown) {
                            InterstitialAds.lastShownTime = System.currentTimeMillis();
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
            InterstitialAds.lastShownTime = System.currentTimeMillis();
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

            activity.runOnUiThread(new ImobileNativeFailRunnable(me, group, group1, activity));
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
            InterstitialAds.lastShownTime = System.currentTimeMillis();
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
            InterstitialAds.lastShownTime = System.currentTimeMillis();
            me.runShowCallback();
        }
    }

    private int ad1Type;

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
    private String adNameN = "*";
    private String tmpIdN1 = "*";
    private String tmpIdN2 = "*";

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
            adprofit.interstitials.adManagerJ = null;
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
            adprofit.interstitials.adManagerJ = interstitialAd;
            // A show happens here only if one was asked for while loading and no interstitial is
            // on screen. A load alone just caches the ad.
            if (!adprofit.interstitials.showPending || adprofit.interstitials.showing) {
                return;
            }
            // The request is cleared before show() so a second load callback cannot show another
            // ad.
            adprofit.interstitials.showPending = false;
            long tm = System.currentTimeMillis();
            final InterstitialAd interstitialAd2 = adprofit.interstitials.adManagerJ;
            if (interstitialAd2 != null) {
                // lastShowMillis is static and shared by every network and instance. It is stamped
                // here at the show request, again when content appears, and again on close.
                InterstitialAds.lastShownTime = tm;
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
            activity.runOnUiThread(new AdXBannerFallback(adprofit, group, view, activity));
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
            activity.runOnUiThread(new AttachAdViewRunnable(adprofit, group, view));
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
            adprofit.interstitials.adManagerI = null;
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
            adprofit.interstitials.adManagerI = interstitialAd;
            if (adprofit.interstitials.showPending && !adprofit.interstitials.showing) {
                adprofit.interstitials.showPending = false;
                long tm = System.currentTimeMillis();
                final InterstitialAd interstitialAd2 = adprofit.interstitials.adManagerI;
                if (interstitialAd2 != null) {
                    InterstitialAds.lastShownTime = tm;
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
            InterstitialAds.lastShownTime = System.currentTimeMillis();
            adprofit.runDismissCallback();
            // Ads are reset after the dismiss callback. The banner returns only if interstitials
            // have not been stopped meanwhile.
            resetAds(adprofit);
            if (!adprofit.interstitials.skipReload) {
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
            InterstitialAds.lastShownTime = System.currentTimeMillis();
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
            activity.runOnUiThread(new DfpLoadErrorRunnable(adprofit, group, view, activity));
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
            activity.runOnUiThread(new AttachAdViewRunnable(adprofit, group, view));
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
            activity.runOnUiThread(new DfpLoadErrorRunnable(adprofit, group, view, activity));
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
            InterstitialAds.lastShownTime = System.currentTimeMillis();
            adprofit.runDismissCallback();
            resetAds(adprofit);
            if (!adprofit.interstitials.skipReload) {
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
            if (!adprofit.interstitials.showPending || adprofit.interstitials.showing) {
                return;
            }

            adprofit.interstitials.showPending = false;
            long tm = System.currentTimeMillis();
            // Only the placement that matches placementCode is shown, and only once it reports
            // ready. Each branch returns after showing.
            if (placementCode == 43) {
                if (adprofit.interstitials.tapjoyB !=null && adprofit.interstitials.tapjoyB.isAdReady()) {
                    Adprofit.InterstitialAds.lastShownTime = tm;
                    adprofit.interstitials.tapjoyB.showAd();
                    return;
                }
            }

            if (placementCode == 98) {
                if (adprofit.interstitials.tapjoyC !=null && adprofit.interstitials.tapjoyC.isAdReady()) {
                    Adprofit.InterstitialAds.lastShownTime = tm;
                    adprofit.interstitials.tapjoyC.showAd();
                    return;
                }
            }

            if (placementCode == 99) {
                if (adprofit.interstitials.tapjoyD !=null && adprofit.interstitials.tapjoyD.isAdReady()) {
                    Adprofit.InterstitialAds.lastShownTime = tm;
                    adprofit.interstitials.tapjoyD.showAd();
                    return;
                }
            }

            // Reached when the matching placement is missing or not ready. showRequested was
            // cleared above, so false is always passed from here.
            Adprofit.resetInterstitial2(adprofit, placementCode, activity, adprofit.interstitials.showPending);
        }

        @Override
        public void onAdOpened() {
            Adprofit adprofit = adprofitRef.get();
            if (adprofit == null) {
                return;
            }
            adprofit.interstitials.showing = true;
            InterstitialAds.lastShownTime = System.currentTimeMillis();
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
            Adprofit.resetInterstitial2(adprofit, placementCode, activity, adprofit.interstitials.showPending);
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

        public void load(final Activity activity, MyListItem parameters, MyInterstitialListener listener) {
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
    boolean bannerReady = false;
    private boolean bannerEnabled = false;
    private boolean downloadInProgress = false;
    private boolean fiveCorpEnabled = false;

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
                InterstitialAds.lastShownTime = System.currentTimeMillis();
                adprofit.runDismissCallback();
                Adprofit.resetAds(adprofit);
                if (!adprofit.interstitials.skipReload) {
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
                if (interstitials.showPending && !interstitials.showing) {
                    interstitials.showPending = false;
                    long currentTimeMillis = System.currentTimeMillis();
                    if (this.zoneType == 63) {
                        MyMaioInterstitial maioInterstitial = adprofit.interstitials.maioQ;
                        if (maioInterstitial != null && maioInterstitial.isReady()) {
                            // The timestamp is set before show(), so it also covers the gap before
                            // onAdOpened arrives.
                            InterstitialAds.lastShownTime = currentTimeMillis;
                            adprofit.interstitials.maioQ.show();
                            return;
                        }
                    }
                    if (this.zoneType == 96) {
                        MyMaioInterstitial maioInterstitial2 = adprofit.interstitials.maioR;
                        if (maioInterstitial2 != null && maioInterstitial2.isReady()) {
                            InterstitialAds.lastShownTime = currentTimeMillis;
                            adprofit.interstitials.maioR.show();
                            return;
                        }
                    }
                    if (this.zoneType == 97) {
                        MyMaioInterstitial maioInterstitial3 = adprofit.interstitials.maioS;
                        if (maioInterstitial3 != null && maioInterstitial3.isReady()) {
                            InterstitialAds.lastShownTime = currentTimeMillis;
                            adprofit.interstitials.maioS.show();
                            return;
                        }
                    }
                    // Reached when the matching slot is missing or not ready. requested was
                    // cleared above, so this call always receives false here.
                    Adprofit.resetInterstitial(adprofit, this.zoneType, activity, adprofit.interstitials.showPending);
                }
            }
        }

        public void onAdOpened() {
            Adprofit adprofit = this.adprofitRef.get();
            if (adprofit != null) {
                adprofit.interstitials.showing = true;
                InterstitialAds.lastShownTime = System.currentTimeMillis();
                adprofit.runShowCallback();
            }
        }

        public void onFailedToLoadAd() {
            Adprofit adprofit = this.adprofitRef.get();
            Activity activity = this.activityRef.get();
            if (adprofit != null && activity != null) {
                Adprofit.resetInterstitial(adprofit, this.zoneType, activity, adprofit.interstitials.showPending);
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
                InterstitialAds.lastShownTime = System.currentTimeMillis();
                adprofit.runDismissCallback();
                AdprofitAnalyzeAds.trackAdTap(activity.getApplicationContext(), adprofit.analyticsTag);
                Adprofit.resetAds(adprofit);
                if (!adprofit.interstitials.skipReload) {
                    adprofit.showBanner(activity, null);
                }
            }
        }

        public void onAdCloseCompleted() {
            Adprofit adprofit = this.adprofitRef.get();
            Activity activity = this.activityRef.get();
            if (adprofit != null && activity != null) {
                adprofit.interstitials.showing = false;
                InterstitialAds.lastShownTime = System.currentTimeMillis();
                adprofit.runDismissCallback();
                Adprofit.resetAds(adprofit);
                if (!adprofit.interstitials.skipReload) {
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
                InterstitialAds.lastShownTime = System.currentTimeMillis();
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
                    Adprofit.onInterstitialDismissed2(adprofit, activity, adprofit.interstitials.showPending);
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
                activity.runOnUiThread(new AttachAdViewRunnable(adprofit, viewGroup, myImobileView));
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
                InterstitialAds.lastShownTime = System.currentTimeMillis();
                adprofit.runDismissCallback();
                Adprofit.resetAds(adprofit);
                if (!adprofit.interstitials.skipReload) {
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
                    adprofit.interstitials.nendVideoL = null;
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
                    adprofit.interstitials.nendVideoM = null;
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
                    adprofit.interstitials.nendVideoN = null;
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
                if (interstitials.showPending && !interstitials.showing) {
                    interstitials.showPending = false;
                    long currentTimeMillis = System.currentTimeMillis();
                    if (this.zoneType == 93) {
                        NendAdInterstitialVideo nendAdInterstitialVideo = adprofit.interstitials.nendVideoL;
                        if (nendAdInterstitialVideo != null && nendAdInterstitialVideo.isLoaded()) {
                            InterstitialAds.lastShownTime = currentTimeMillis;
                            adprofit.interstitials.nendVideoL.showAd(activity);
                        }
                    }
                    if (this.zoneType == 94) {
                        NendAdInterstitialVideo nendAdInterstitialVideo2 = adprofit.interstitials.nendVideoM;
                        if (nendAdInterstitialVideo2 != null && nendAdInterstitialVideo2.isLoaded()) {
                            InterstitialAds.lastShownTime = currentTimeMillis;
                            adprofit.interstitials.nendVideoM.showAd(activity);
                        }
                    }
                    if (this.zoneType == 95) {
                        NendAdInterstitialVideo nendAdInterstitialVideo3 = adprofit.interstitials.nendVideoN;
                        if (nendAdInterstitialVideo3 != null && nendAdInterstitialVideo3.isLoaded()) {
                            InterstitialAds.lastShownTime = currentTimeMillis;
                            adprofit.interstitials.nendVideoN.showAd(activity);
                        }
                    }
                }
            }
        }

        public void onShown(NendAdVideo nendAdVideo) {
            Adprofit adprofit = this.adprofitRef.get();
            if (adprofit != null) {
                adprofit.interstitials.showing = true;
                InterstitialAds.lastShownTime = System.currentTimeMillis();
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
                            InterstitialAds.lastShownTime = System.currentTimeMillis();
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
                activity.runOnUiThread(new NendLoadErrorRunnable(adprofit, viewGroup, nendAdView2, activity));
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
                activity.runOnUiThread(new AttachAdViewRunnable(adprofit, viewGroup, nendAdView2));
            }
        }
    }
    private HashMap<String, String[]> adParams = new HashMap<>();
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
        public long loadStartTime;
        public boolean skipReload;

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

        public String imobileSpotId;

        /**
         * Static, so the time is shared by every Adprofit instance. It is written both when an
         * interstitial shows and when it is dismissed, so the last write marks the close.
         */
        public static long lastShownTime;
        public boolean showing;
        public boolean showPending;
        public boolean forceShow;

        private InterstitialAds() {}

        /**
         * A waiting imobileSpotId counts as a held interstitial even though no ad object exists yet.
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
                    imobileSpotId != null ||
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
            imobileSpotId = null;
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
        /**
         * Starts a new load cycle: the load start time counts from now.
         */
        public void restart() {
            loadStartTime = System.currentTimeMillis();
        }
    }
    static class BannerAds {
        String imobileSpotId;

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
    private float secondFloorRatio = -1;
    private float thirdFloorRatio = -1;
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
                    new AttachAdViewRunnable(adprofit, group, view).run();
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
            if(!adprofit.interstitials.skipReload) {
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

    private static class AttachAdViewRunnable implements Runnable
    {

        final Adprofit adprofit;
        final ViewGroup child;
        final ViewGroup parent;

        public void run()
        {
            // Old banners are destroyed while bannerAds still holds them, before bannerAds2 replaces
            // it. A parent with exactly one child skips this.
            if (parent.getChildCount() != 1)
            {
                adprofit.destroyBanners(parent, adprofit.bannerAds, child);
            }
            parent.bringChildToFront(child);
            // The loaded set becomes current, and a new empty set collects the next round.
            adprofit.bannerAds = adprofit.bannerAds2;
            adprofit.bannerAds2 = new BannerAds();
            adprofit.resetState();
        }

        AttachAdViewRunnable(Adprofit adprofit, ViewGroup viewgroup, ViewGroup viewgroup1)
        {
            this.adprofit = adprofit;
            parent = viewgroup;
            child = viewgroup1;
        }
    }

    private static class AdmobLoadErrorRunnable implements Runnable
    {

        final Adprofit adprofit;
        final ViewGroup adBanners;
        final com.google.android.gms.ads.AdView adView;
        final int bannerId;
        final Activity view;

        public void run()
        {
            // Ids 1, 24 and 65 each map to one flag and one bannerAds2 slot, and other ids do nothing.
            // Each flag is set first, so its fallback runs at most once.
            if (bannerId == 1 && !adprofit.bannerDisplayed)
            {
                adprofit.bannerDisplayed = true;
                adBanners.removeView(adView);
                adView.destroy();
                adView.setAdListener(null);
                // Nulling the slot keeps the destroyed view from being promoted into bannerAds.
                adprofit.bannerAds2.gmsBannerA = null;
                adprofit.showBanner(view, adBanners);
            }
            if (bannerId == 24 && !adprofit.closed)
            {
                adprofit.closed = true;
                adBanners.removeView(adView);
                adView.destroy();
                adView.setAdListener(null);
                adprofit.bannerAds2.gmsBannerB = null;
                adprofit.showBanner(view, adBanners);
            }
            if (bannerId == 65 && !adprofit.hasAdSlotH)
            {
                adprofit.hasAdSlotH = true;
                adBanners.removeView(adView);
                adView.destroy();
                adView.setAdListener(null);
                adprofit.bannerAds2.gmsBannerC = null;
                adprofit.showBanner(view, adBanners);
            }
        }

        AdmobLoadErrorRunnable(Adprofit adprofit, int i, ViewGroup viewgroup, com.google.android.gms.ads.AdView adview, Activity activity)
        {
            this.adprofit = adprofit;
            bannerId = i;
            adBanners = viewgroup;
            adView = adview;
            view = activity;
        }
    }

    private static class NendLoadErrorRunnable implements Runnable
    {

        final Adprofit adprofit;
        final ViewGroup banners;
        final Activity view;
        final NendAdView ynAdView;

        public void run()
        {
            // bannerReady is set before showBanner, so a repeated failure callback returns early. Only
            // the view is removed; no slot is cleared.
            if (adprofit.bannerReady)
            {
                return;
            } else
            {
                adprofit.bannerReady = true;
                banners.removeView(ynAdView);
                adprofit.showBanner(view, banners);
                return;
            }
        }

        NendLoadErrorRunnable(Adprofit adprofit, ViewGroup viewgroup, NendAdView nendadview, Activity activity)
        {
            this.adprofit = adprofit;
            banners = viewgroup;
            ynAdView = nendadview;
            view = activity;
        }
    }

    private static class ImobileBannerFailedRunnable implements Runnable
    {

        final Adprofit adprofit;
        final ViewGroup fanAd;
        final ViewGroup fanContainer;
        final Activity view;

        public void run()
        {
            // fanEnabled is set first, so this runs once. The slot is cleared here, but the view is
            // only removed, not destroyed.
            if (adprofit.fanEnabled)
            {
                return;
            } else
            {
                adprofit.fanEnabled = true;
                fanContainer.removeView(fanAd);
                adprofit.bannerAds2.imobileSpotId = null;
                adprofit.showBanner(view, fanContainer);
                return;
            }
        }

        ImobileBannerFailedRunnable(Adprofit adprofit, ViewGroup viewgroup, ViewGroup viewgroup1, Activity activity)
        {
            this.adprofit = adprofit;
            fanContainer = viewgroup;
            fanAd = viewgroup1;
            view = activity;
        }
    }

    private static class ImobileInterstitialInitRunnable implements Runnable
    {

        final Adprofit adprofit;
        final boolean enabled;
        final Activity view;

        /**
         * The interstitial flag is stored before showBanner runs, and null is passed in place of a
         * container.
         */
        public void run()
        {
            adprofit.interstitials.showPending = enabled;
            adprofit.showBanner(view, null);
        }

        ImobileInterstitialInitRunnable(Adprofit adprofit, boolean flag, Activity activity)
        {
            this.adprofit = adprofit;
            enabled = flag;
            view = activity;
        }
    }

    private static class InterstitialClosedTask implements Runnable
    {

        final Adprofit adprofit;
        final boolean enabled;
        final Activity view;

        /**
         * The interstitial flag is stored before showBanner runs, and null is passed in place of a
         * container.
         */
        public void run()
        {
            adprofit.interstitials.showPending = enabled;
            adprofit.showBanner(view, null);
        }

        InterstitialClosedTask(Adprofit adprofit, boolean flag, Activity activity)
        {
            this.adprofit = adprofit;
            enabled = flag;
            view = activity;
        }
    }

    private static class NetworkInterstitialClosedTask implements Runnable
    {
        final Adprofit adprofit;
        final boolean enabled;
        /**
         * Same as the other toggles: the interstitial flag is stored first, then showBanner runs with
         * no container.
         */
        final Activity view;

        /**
         * The interstitial flag is stored before showBanner runs, and null is passed in place of a
         * container.
         */
        public void run()
        {
            adprofit.interstitials.showPending = enabled;
            adprofit.showBanner(view, null);
        }

        NetworkInterstitialClosedTask(Adprofit adprofit, boolean flag, Activity activity)
        {
            this.adprofit = adprofit;
            enabled = flag;
            view = activity;
        }
    }

    private static class DfpLoadErrorRunnable implements Runnable
    {

        final Adprofit adprofit;
        final AdManagerAdView amazon;
        final ViewGroup banners;
        final Activity view;

        /**
         * This is the fallback when this ad manager banner fails. amazonEnabled is set first, so a
         * repeated callback returns early and the fallback runs only once.
         */
        public void run()
        {
            if (adprofit.amazonEnabled)
            {
                return;
            } else
            {
                adprofit.amazonEnabled = true;
                banners.removeView(amazon);
                amazon.destroy();
                amazon.setAdListener(null);
                // Clearing the slot keeps the destroyed view out of bannerAds when bannerAds2 is later
                // promoted.
                adprofit.bannerAds2.adManagerBannerD = null;
                adprofit.showBanner(view, banners);
                return;
            }
        }

        DfpLoadErrorRunnable(Adprofit adprofit, ViewGroup viewgroup, AdManagerAdView adview, Activity activity)
        {
            this.adprofit = adprofit;
            banners = viewgroup;
            amazon = adview;
            view = activity;
        }
    }

    private static class AdXBannerFallback implements Runnable
    {

        final Adprofit adprofit;
        final ViewGroup banners;
        final Activity view;
        final AdManagerAdView ynAdView;

        public void run()
        {
            // This is the fallback for the second ad manager banner. imobileEnabled is set first, so a
            // repeated callback returns early and the fallback runs once.
            if (adprofit.imobileEnabled)
            {
                return;
            } else
            {
                adprofit.imobileEnabled = true;
                banners.removeView(ynAdView);
                ynAdView.destroy();
                ynAdView.setAdListener(null);
                // Nulling the slot keeps the destroyed view from being promoted into bannerAds.
                adprofit.bannerAds2.adManagerBannerE = null;
                adprofit.showBanner(view, banners);
                return;
            }
        }

        AdXBannerFallback(Adprofit adprofit, ViewGroup viewgroup, AdManagerAdView adview, Activity activity)
        {
            this.adprofit = adprofit;
            banners = viewgroup;
            ynAdView = adview;
            view = activity;
        }
    }

    private static class AdprofitWebChromeClient extends WebChromeClient
    {
        long startTime;
        final Adprofit adprofit;
        final Adprofit.AdprofitNormalWebViewClient adprofitClient;
        final Activity view;
        final String url;

        /**
         * A popup opens in a new WebView with the same client, handed back through the transport
         * message. Returning true reports that a window was created.
         */
        public boolean onCreateWindow(WebView webview, boolean flag, boolean flag1, Message message)
        {
            webview = new WebView(view);
            webview.setWebViewClient(adprofitClient);
            ((android.webkit.WebView.WebViewTransport)message.obj).setWebView(webview);
            message.sendToTarget();
            return true;
        }

        public void onProgressChanged(WebView webview, int i)
        {
            // The clock starts when this client is constructed, not when the page starts. It is only
            // checked when a progress event arrives.
            long l = System.currentTimeMillis();
            // Loading still incomplete after 10 seconds counts as a timeout
            if (i < 100 && l - startTime > 10000L)
            {
                int adType = Adprofit.DEFAULT_AD_TYPE;
                // A NullPointerException from stopLoading is swallowed, so the timeout error is still
                // reported.
                try
                {
                    webview.stopLoading();
                }
                catch (NullPointerException e)
                {
                }
                adprofitClient.onReceivedError(webview, -1, "timeout", url);
            }
        }

        AdprofitWebChromeClient(Adprofit adprofit, Adprofit.AdprofitNormalWebViewClient adprofitnormalwebviewclient, String s, Activity activity)
        {
            this.adprofit = adprofit;
            adprofitClient = adprofitnormalwebviewclient;
            url = s;
            view = activity;
            startTime = System.currentTimeMillis();
        }
    }

    private static class WebViewTimeoutRunnable
        implements Runnable
    {

        final Adprofit adprofit;
        final Adprofit.AdprofitNormalWebViewClient adprofitClient;
        final String url;
        final WebView webview;

        /**
         * This is the timeout check. If the page has not loaded yet, loading stops and the same -1
         * "timeout" error as the progress path is reported.
         */
        public void run()
        {
            if (!adprofitClient.pageLoaded)
            {
                int adType = Adprofit.DEFAULT_AD_TYPE;
                try
                {
                    webview.stopLoading();
                }
                catch (NullPointerException e)
                {
                }
                adprofitClient.onReceivedError(webview, -1, "timeout", url);
            }
        }

        WebViewTimeoutRunnable(Adprofit adprofit, Adprofit.AdprofitNormalWebViewClient adprofitnormalwebviewclient, WebView webview1, String s)
        {
            this.adprofit = adprofit;
            adprofitClient = adprofitnormalwebviewclient;
            webview = webview1;
            url = s;
        }
    }

    private static class AppbankFallbackTask implements Runnable
    {

        final Adprofit adprofit;
        final ViewGroup banners;
        final Activity view;
        final NendAdView ynAdView;

        /**
         * nendEnabled is set before showBanner, so a repeated failure callback returns early. Only the
         * view is removed; no bannerAds2 slot is cleared.
         */
        public void run()
        {
            if (adprofit.nendEnabled)
            {
                return;
            } else
            {
                adprofit.nendEnabled = true;
                banners.removeView(ynAdView);
                adprofit.showBanner(view, banners);
                return;
            }
        }

        AppbankFallbackTask(Adprofit adprofit, ViewGroup viewgroup, NendAdView nendadview, Activity activity)
        {
            this.adprofit = adprofit;
            banners = viewgroup;
            ynAdView = nendadview;
            view = activity;
        }
    }

    private static class AdgenerationLoadErrorRunnable implements Runnable
    {

        final Adprofit adprofit;
        final ADG adgAppBankNative;
        final ViewGroup banners;
        final int bannerId;
        final Activity view;

        /**
         * Ids 45, 76 and 77 each have their own flag and bannerAds2 slot, and any other id does
         * nothing. Each flag lets its fallback run at most once.
         */
        public void run()
        {
            if (bannerId == 45 && !adprofit.appBankEnabled)
            {
                adprofit.appBankEnabled = true;
                banners.removeView(adgAppBankNative);
                // The listener is detached before destroyAdView. The slot is then nulled so the dead
                // view is not promoted to bannerAds.
                adgAppBankNative.setAdListener(null);
                adgAppBankNative.destroyAdView();
                adprofit.bannerAds2.adgBannerH = null;
                adprofit.showBanner(view, banners);
            }
            if (bannerId == 76 && !adprofit.adGenEnabled)
            {
                adprofit.adGenEnabled = true;
                banners.removeView(adgAppBankNative);
                adgAppBankNative.setAdListener(null);
                adgAppBankNative.destroyAdView();
                adprofit.bannerAds2.adgBannerI = null;
                adprofit.showBanner(view, banners);
            }
            if (bannerId == 77 && !adprofit.appWallEnabled)
            {
                adprofit.appWallEnabled = true;
                banners.removeView(adgAppBankNative);
                adgAppBankNative.setAdListener(null);
                adgAppBankNative.destroyAdView();
                adprofit.bannerAds2.adgBannerJ = null;
                adprofit.showBanner(view, banners);
            }
        }

        AdgenerationLoadErrorRunnable(Adprofit adprofit, int i, ViewGroup viewgroup, ADG adg, Activity activity)
        {
            this.adprofit = adprofit;
            bannerId = i;
            banners = viewgroup;
            adgAppBankNative = adg;
            view = activity;
        }
    }

    private static class ZucksLoadErrorRunnable implements Runnable
    {

        final Adprofit adprofit;
        final AdBanner dfp;
        final ViewGroup dfpContainer;
        final Activity view;

        /**
         * There is no early return, so each run repeats every step. The slot is nulled before
         * showBanner reuses the same container.
         */
        public void run()
        {
            adprofit.dfpEnabled2 = true;
            dfpContainer.removeView(dfp);
            dfp.destroy();
            adprofit.bannerAds2.zucksBanner = null;
            adprofit.showBanner(view, dfpContainer);
        }

        ZucksLoadErrorRunnable(Adprofit adprofit, ViewGroup viewgroup, AdBanner adbanner, Activity activity)
        {
            this.adprofit = adprofit;
            dfpContainer = viewgroup;
            dfp = adbanner;
            view = activity;
        }
    }

    private static class ImobileNativeFailRunnable implements Runnable
    {

        final Adprofit adprofit;
        final ViewGroup adView;
        final ViewGroup banners;
        final Activity view;

        public void run()
        {
            // failedCode64 is set before showBanner, so a repeated callback returns early. Only the
            // view is removed; no slot is cleared.
            if (adprofit.failedCode64)
            {
                return;
            } else
            {
                adprofit.failedCode64 = true;
                banners.removeView(adView);
                adprofit.showBanner(view, banners);
                return;
            }
        }

        ImobileNativeFailRunnable(Adprofit adprofit, ViewGroup viewgroup, ViewGroup viewgroup1, Activity activity)
        {
            this.adprofit = adprofit;
            banners = viewgroup;
            adView = viewgroup1;
            view = activity;
        }
    }

    private static class MopubLoadErrorRunnable implements Runnable
    {

        final Adprofit adprofit;
        final ViewGroup banners;
        final int bannerId;
        final MoPubView mopubAds;
        final Activity view;

        public void run()
        {
            // Ids 67, 78 and 79 each map to one flag and one bannerAds2 slot, and any other id does
            // nothing. Setting the flag first makes each fallback run at most once.
            if (bannerId == 67 && !adprofit.active)
            {
                adprofit.active = true;
                banners.removeView(mopubAds);
                mopubAds.destroy();
                mopubAds.setBannerAdListener(null);
                // Nulling the slot keeps the destroyed view out of bannerAds after promotion.
                adprofit.bannerAds2.moPubBannerK = null;
                adprofit.showBanner(view, banners);
            }
            if (bannerId == 78 && !adprofit.autoShowEnabled)
            {
                adprofit.autoShowEnabled = true;
                banners.removeView(mopubAds);
                mopubAds.destroy();
                mopubAds.setBannerAdListener(null);
                adprofit.bannerAds2.moPubBannerL = null;
                adprofit.showBanner(view, banners);
            }
            if (bannerId == 79 && !adprofit.hasAdSlotA2)
            {
                adprofit.hasAdSlotA2 = true;
                banners.removeView(mopubAds);
                mopubAds.destroy();
                mopubAds.setBannerAdListener(null);
                adprofit.bannerAds2.moPubBannerM = null;
                adprofit.showBanner(view, banners);
            }
        }

        MopubLoadErrorRunnable(Adprofit adprofit, int i, ViewGroup viewgroup, MoPubView mopubview, Activity activity)
        {
            this.adprofit = adprofit;
            bannerId = i;
            banners = viewgroup;
            mopubAds = mopubview;
            view = activity;
        }
    }

    private static class FiveAdResultTask implements Runnable
    {

        final Adprofit adprofit;
        final int bannerId;
        final ViewGroup banners;
        final h fiveAdsView;
        final Activity view;

        public void run()
        {
            // Ids 68, 101 and 112 each own one flag and one bannerAds2 slot, and other ids do nothing.
            // Each flag is set first, so its fallback runs at most once.
            if (bannerId == 68 && !adprofit.bannerSpotEnabled)
            {
                adprofit.bannerSpotEnabled = true;
                // The cast is needed because removeView takes a View.
                banners.removeView((View) fiveAdsView);
                fiveAdsView.b(null);
                adprofit.bannerAds2.fiveBannerN = null;
                adprofit.showBanner(view, banners);
            }
            if (bannerId == 101 && !adprofit.adSizeFixed)
            {
                adprofit.adSizeFixed = true;
                banners.removeView((View) fiveAdsView);
                fiveAdsView.b(null);
                adprofit.bannerAds2.fiveBannerO = null;
                adprofit.showBanner(view, banners);
            }
            if (bannerId == 112 && !adprofit.fiveInterstitial112Failed)
            {
                adprofit.fiveInterstitial112Failed = true;
                banners.removeView((View) fiveAdsView);
                fiveAdsView.b(null);
                adprofit.bannerAds2.fiveBannerP = null;
                adprofit.showBanner(view, banners);
            }
        }

        FiveAdResultTask(Adprofit adprofit, int i, ViewGroup viewgroup, h fiveView, Activity activity)
        {
            this.adprofit = adprofit;
            bannerId = i;
            banners = viewgroup;
            fiveAdsView = fiveView;
            view = activity;
        }
    }

    private static class FiveInterstitialReadyRunnable
        implements Runnable
    {

        final Adprofit adprofit;
        final Activity view;

        public void run()
        {
            // Retries showBanner with no container; the activity is the only input.
            int j = Adprofit.DEFAULT_AD_TYPE;
            adprofit.showBanner(view, null);
        }

        FiveInterstitialReadyRunnable(Adprofit adprofit, Activity activity)
        {
            this.adprofit = adprofit;
            view = activity;
        }
    }

    private static class FiveInterstitial101ReadyRunnable
        implements Runnable
    {

        final Adprofit adprofit;
        final Activity view;

        public void run()
        {
            // Retries showBanner with no container; the activity is the only input.
            int j = Adprofit.DEFAULT_AD_TYPE;
            adprofit.showBanner(view, null);
        }

        FiveInterstitial101ReadyRunnable(Adprofit adprofit, Activity activity)
        {
            this.adprofit = adprofit;
            view = activity;
        }
    }

    private static class FiveInterstitial112ReadyRunnable implements Runnable
    {

        final Adprofit adprofit;
        final Activity view;

        public void run()
        {
            // Retries showBanner with no container; the activity is the only input.
            int i = Adprofit.DEFAULT_AD_TYPE;
            adprofit.showBanner(view, null);
        }

        FiveInterstitial112ReadyRunnable(Adprofit adprofit, Activity activity)
        {
            this.adprofit = adprofit;
            view = activity;
        }
    }

    private static class FanBannerResultTask implements Runnable
    {

        final Adprofit adprofit;
        final ViewGroup banners;
        final int bannerId;
        final com.facebook.ads.AdView fb;
        final Activity view;

        public void run()
        {
            // Ids 73, 74 and 75 each have their own flag and bannerAds2 slot, and any other id does
            // nothing. The flag is set before anything else, so a repeated callback for the same id
            // returns early.
            if (bannerId == 73 && !adprofit.adParamsReady)
            {
                adprofit.adParamsReady = true;
                banners.removeView(fb);
                fb.destroy();
                fb.loadAd(fb.buildLoadAdConfig().withAdListener(null).build());
                // Nulling the slot keeps this view from being promoted into bannerAds.
                adprofit.bannerAds2.fbBannerQ = null;
                adprofit.showBanner(view, banners);
            }
            if (bannerId == 74 && !adprofit.fbFailed74)
            {
                adprofit.fbFailed74 = true;
                banners.removeView(fb);
                fb.destroy();
                fb.loadAd(fb.buildLoadAdConfig().withAdListener(null).build());
                adprofit.bannerAds2.fbBannerR = null;
                adprofit.showBanner(view, banners);
            }
            if (bannerId == 75 && !adprofit.fbFailed75)
            {
                adprofit.fbFailed75 = true;
                banners.removeView(fb);
                fb.destroy();
                fb.loadAd(fb.buildLoadAdConfig().withAdListener(null).build());
                adprofit.bannerAds2.fbBannerS = null;
                adprofit.showBanner(view, banners);
            }
        }

        FanBannerResultTask(Adprofit adprofit, int i, ViewGroup viewgroup, com.facebook.ads.AdView adview, Activity activity)
        {
            this.adprofit = adprofit;
            bannerId = i;
            banners = viewgroup;
            fb = adview;
            view = activity;
        }
    }

    private static class NendInterstitialDelayedRunnable implements Runnable {
        final Adprofit.MyNendInterstitial owner;

        NendInterstitialDelayedRunnable(Adprofit.MyNendInterstitial interstitial) {
            this.owner = interstitial;
        }

        public void run() {
            final Activity activity = (Activity)this.owner.activityRef.get();
            if (activity != null) {
                NendAdInterstitial.NendAdInterstitialShowResult result =
                    NendAdInterstitial.showAd(activity, new NendAdInterstitial.OnClickListener() {
                        public void onClick(NendAdInterstitial.NendAdInterstitialClickType clickType) {
                            String message = "NendAdInterstitial OnClickListener onClick clickType=" + clickType;
                            Adprofit adprofit = (Adprofit)NendInterstitialDelayedRunnable.this.owner.adprofitRef.get();
                            Activity activity = (Activity)NendInterstitialDelayedRunnable.this.owner.activityRef.get();
                            if ((adprofit != null) && (activity != null)) {
                                adprofit.interstitials.showing = false;

                                Adprofit.InterstitialAds.lastShownTime = System.currentTimeMillis();

                                adprofit.runDismissCallback();

                                Adprofit.resetAds(adprofit);

                                if (!adprofit.interstitials.skipReload) {
                                    adprofit.showBanner(activity, null);
                                }
                            }
                        }
                    });

                String message = "NendAdInterstitial showAd result=" + result;
                if (result == NendAdInterstitial.NendAdInterstitialShowResult.AD_SHOW_SUCCESS)
                {
                    Adprofit.InterstitialAds.lastShownTime = System.currentTimeMillis();
                    Adprofit adprofit = (Adprofit)this.owner.adprofitRef.get();
                    if (adprofit != null)
                    {
                        adprofit.interstitials.showing = true;
                        adprofit.runShowCallback();
                    }
                }
                else
                {
                    final Adprofit adprofit = (Adprofit)this.owner.adprofitRef.get();
                    if (adprofit != null)
                    {
                        adprofit.interstitials.nendInterstitial = null;
                        adprofit.bannerReady = true;
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                adprofit.showBanner(activity, null);
                            }
                        });
                    }
                }
            }
        }
    }
}
