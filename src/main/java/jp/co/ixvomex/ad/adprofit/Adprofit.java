package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.MRAIDPolicy;
import com.facebook.ads.AdView;
import com.elvovia.ad.h;
import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;

import jp.co.ixvomex.ad.util.FileDownloader;
import jp.co.ixvomex.ad.util.MyListItem;

/**
 * アドプロフィットの対象広告を表示する
 *
 */
public class Adprofit {

  // APSインタースティシャルの読み込み結果を受け取るコールバック
  private static class MyDTBInterstitialAdCallback implements DTBAdCallback {
    /**
     * Weak references let a pending APS request outlive this Adprofit or Activity without keeping
     * them alive.
     */
    int adIndex;
    WeakReference<Adprofit> adprofitRef;
    WeakReference<Activity> activityRef;

    public MyDTBInterstitialAdCallback(int index, Adprofit adprofit, Activity activity) {
      adIndex = index;
      adprofitRef = new WeakReference<>(adprofit);
      activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onFailure(AdError e) {
      e.getMessage();
      Adprofit adprofit = adprofitRef.get();
      Activity activity = activityRef.get();
      // If either has been collected, the result is dropped.
      if (adprofit != null && activity != null) {
        // A failure passes a null response to the same handler used for success.
        Adprofit.handleApsInterstitialResult(adprofit, adIndex, activity, null);
      }
    }

    @Override
    public void onSuccess(DTBAdResponse response) {
      Adprofit adprofit = adprofitRef.get();
      Activity activity = activityRef.get();
      if (adprofit != null && activity != null) {
        Adprofit.handleApsInterstitialResult(adprofit, adIndex, activity, response);
      }
    }
  }

  private static class AdObjectParams {
    public WeakReference<Activity> activityRef;
    public WeakReference<ViewGroup> groupRef;

    private AdObjectParams() {}
  }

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
  private AdObjectParams adParams;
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
  private String prefsSuffix = "";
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
  private String appId;

  /**
   * prefsSuffix is appended to the preferences name "adprofit", so each suffix keeps its own
   * prevDate and deviceLocale.
   */
  public Adprofit(String appId, String prefsSuffix) {
    this.appId = appId;
    this.prefsSuffix = prefsSuffix;
    Log.i("Adprofit", String.format("ADPROFIT_VERSION=[%s]", "4.4.8"));
  }

  // timeoutSeconds 秒後にタスクを実行する
  private void startTimeout(Runnable task) {
    if (timeoutSeconds <= 0) {
      return;
    }
    if (handler == null) {
      handler = new Handler();
    }
    // Only the latest task is kept, so cancelTimeout can remove only that one.
    this.delayedTask = task;
    // Multiplying by 1000L keeps the value a long. Example: 5 s gives 5000 ms.
    handler.postDelayed(task, timeoutSeconds * 1000L);
  }

  static void postFiveAdResult(Adprofit adprofit, int index, Activity activity, ViewGroup group, h fiveAd) {
    // Result handling runs on the activity's UI thread. runOnUiThread runs it at once if already
    // there.
    activity.runOnUiThread(new FiveAdResultTask(adprofit, index, group, fiveAd, activity));
  }

  // 初回、前回取得から1時間超過、または端末ロケール変更時に設定ファイルを再取得する
  private void checkSettingsUpdate(Context context, SharedPreferences preferences) {
    // A null percentageMap means settings were never loaded. This call only loads them and
    // downloads nothing.
    if (percentageMap == null) {
      loadSettings(context);
    } else {
      if (preferences == null) {
        // This is the same file the constructor's prefsSuffix selects. Mode 0 is MODE_PRIVATE.
        preferences = context.getSharedPreferences("adprofit" + prefsSuffix, 0);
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
        downloader.target = this;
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
        downloader.callbackMethod = method;
        downloader.download(String.format("https://ads.example/ad/%s.tsv", appId), context);
      }
    }
  }

  private void addFanSettings(int index, String placementId, boolean testMode, int width, int height,
      String adDispType) {
    // Touching AdView.class needs the FAN library at runtime. Without it this throws before any
    // settings are stored.
    Log.i("Adprofit", String.format("FAN library load OK %s", AdView.class.toString()));
    String key = "" + index;
    MyListItem item = new MyListItem();
    // Settings are keyed by the decimal index and replace any earlier item at that index.
    adItems.put(key, item);
    item.setValue("placementId", placementId);
    item.setValue("testMode", Boolean.toString(testMode));
    // Size is stored only when both values are positive.
    if (width > 0 && height > 0) {
      item.setValue("width", "" + width);
      item.setValue("height", "" + height);
    }
    item.setValue("adDispType", adDispType);
  }

  static void postAdMobBannerResult(Adprofit adprofit, int index, Activity activity, ViewGroup group,
      com.google.android.gms.ads.AdView view) {
    activity.runOnUiThread(new AdMobBannerResultTask(adprofit, index, group, view, activity));
  }

  static void postFanBannerResult(Adprofit adprofit, int index, Activity activity, ViewGroup group, AdView view) {
    activity.runOnUiThread(new FanBannerResultTask(adprofit, index, group, view, activity));
  }

  static void resetState(Adprofit adprofit) {
    adprofit.applyState(false);
  }

  /**
   * This does nothing when no timeout is pending. handler is non-null whenever delayedTask is set,
   * because startTimeout creates it first.
   */
  private void cancelTimeout(boolean unused) {
    Runnable task = this.delayedTask;
    if (task != null) {
      handler.removeCallbacks(task);
      this.delayedTask = null;
    }
  }

  // 広告種別名を広告種別コードの文字列に変換する（数値ならそのまま）
  private String convertAdTypeKey(String key) {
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
        loadNextAd(index, activity, group, null);
        return;
      }
      request.loadAd(new MyDTBAdCallback(index, this, activity, group, width, height));
      return;
    }
    loadNextAd(index, activity, group, null);
  }
}
