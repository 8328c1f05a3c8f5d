package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.amazon.device.ads.DTBAdResponse;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.socdm.d.adgeneration.ADG;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.ixvomex.ad.util.MyListItem;
import jp.maio.sdk.android.MaioAds;

public class Adprofit {
  boolean fanEnabled;
  private HashMap<String, Float> percentageMap;
  private HashMap<String, String> localeFilters;
  private HashMap<String, String[]> adParams;
  private int retryCount;
  private int adSlotType;
  private Handler handler;
  private String appId2;
  private boolean adGenPending81;
  private Runnable bannerTask;
  private Runnable bannerTask2;
  long lastFetchTime;
  private HashMap<String, MyListItem> adItems = new HashMap<>();
  private HashMap<String, String []> adSettings = new HashMap<>();
  private String analyticsTag = "";
  public InterstitialAds interstitials = new InterstitialAds(null);
  BannerAds bannerAds2 = new BannerAds(null);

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

    bannerAds2.adXBanner = adView;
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
	        	  interstitials.fanInterstitial74 = interstitialAd;
	          else if (adId == 75)
	        	  interstitials.fanInterstitial75 = interstitialAd;
	          else
	              interstitials.fanInterstitial = interstitialAd;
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
    	 bannerAds2.fanBanner74 = adView;
    else if (adId == 75)
    	 bannerAds2.fanBanner75 = adView;
    else
   	  	bannerAds2.fanBanner = adView;
    	
    try
    {
    	adView.loadAd();
    } catch (Exception e)
    {
    	e.printStackTrace();

        // On a load exception the fallback runs and no timeout is posted.
        activity.runOnUiThread(new FanBannerFallback(this, adId, group, adView, activity));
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
      AdprofitInterstitial interstitial = new AdprofitInterstitial(this, activity, null);
      adItems.get("" + adId);
      interstitial.loadFlag = interstitials.loadFlag;
      interstitials.loadFlag = false;

      // Only id 999 is kept in a field, and other ids rely on the returned callback alone.
      if (adId == 999)
          interstitials.interstitial999 = interstitial;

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
      if (adprofit.bannerAds2.adgBanner != null)
    	  adprofit.bannerAds2.adgBanner.stop();
      
      if (adprofit.bannerAds2.adgBanner89 != null)
    	  adprofit.bannerAds2.adgBanner89.stop();
      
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
    	adprofit.bannerAds2.adgBanner = adgView;
    else
        adprofit.bannerAds2.adgBanner89 = adgView;
      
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
	  adprofit.interstitials.currentInterstitial = null;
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
        t1.put("73", defaultRatio73);
        t1.put("74", defaultRatio74);
        t1.put("75", defaultRatio75);
        t1.put("80", defaultRatio80);
        t1.put("81", defaultRatio81);
        t1.put("82", defaultRatio82);
        t1.put("87", defaultRatio87);
        t1.put("89", defaultRatio89);
    }
    
    if (t2.size() <= 0)
    {
        t2.put("Locale_1", defaultLocale1);
        t2.put("Locale_4", defaultLocale4);
        t2.put("Locale_93", defaultLocale93);
        t2.put("Locale_94", defaultLocale94);
        t2.put("Locale_95", defaultLocale95);
        t2.put("Locale_12", defaultLocale12);
        t2.put("Locale_21", defaultLocale21);
        t2.put("Locale_83", defaultLocale83);
        t2.put("Locale_22", defaultLocale22);
        t2.put("Locale_23", defaultLocale23);
        t2.put("Locale_24", defaultLocale24);
        t2.put("Locale_25", defaultLocale25);
        t2.put("Locale_29", defaultLocale29);
        t2.put("Locale_16", defaultLocale16);
        t2.put("Locale_45", defaultLocale45);
        t2.put("Locale_76", defaultLocale76);
        t2.put("Locale_77", defaultLocale77);
        t2.put("Locale_46", defaultLocale46);
        t2.put("Locale_47", defaultLocale47);
        t2.put("Locale_48", defaultLocale48);
        t2.put("Locale_49", defaultLocale49);
        t2.put("Locale_50", defaultLocale50);
        t2.put("Locale_51", defaultLocale51);
        t2.put("Locale_52", defaultLocale52);
        t2.put("Locale_53", defaultLocale53);
        t2.put("Locale_54", defaultLocale54);
        t2.put("Locale_55", defaultLocale55);
        t2.put("Locale_56", defaultLocale56);
        t2.put("Locale_64", defaultLocale64);
        t2.put("Locale_65", defaultLocale65);
        t2.put("Locale_63", defaultLocale63);
        t2.put("Locale_96", defaultLocale96);
        t2.put("Locale_97", defaultLocale97);
        t2.put("Locale_67", defaultLocale67);
        t2.put("Locale_78", defaultLocale78);
        t2.put("Locale_79", defaultLocale79);
        t2.put("Locale_43", defaultLocale43);
        t2.put("Locale_98", defaultLocale98);
        t2.put("Locale_99", defaultLocale99);
        t2.put("Locale_68", defaultLocale68);
        t2.put("Locale_101", defaultLocale101);
        t2.put("Locale_112", defaultLocale112);
        t2.put("Locale_73", defaultLocale73);
        t2.put("Locale_74", defaultLocale74);
        t2.put("Locale_75", defaultLocale75);
        t2.put("Locale_80", defaultLocale80);
        t2.put("Locale_81", defaultLocale81);
        t2.put("Locale_82", defaultLocale82);
        t2.put("Locale_87", defaultLocale87);
        t2.put("Locale_89", defaultLocale89);
    }
    
    percentageMap = t1;
    localeFilters = t2;

    // This runs last so that it sees the percentageMap and localeFilters just built.
    loadConfigIfStale(context, settings);
  }

  /**
   * Ids 96 and 97 have their own slot and closed flag. Every other id clears the shared pair.
   */
  static void onNetworkInterstitialClosed(Adprofit adprofit, int adId, final Activity activity, final boolean isRewarded)
  {
	  if (adId == 96)
	  {
		  adprofit.interstitials.networkInterstitial96 = null;
		  adprofit.networkInterstitialClosed96 = true;
	  } else if (adId == 97)
	  {
		  adprofit.interstitials.networkInterstitial97 = null;
		  adprofit.networkInterstitialClosed97 = true;
	  } else
	  {
		  adprofit.interstitials.networkInterstitial = null;
		  adprofit.networkInterstitialClosed = true;
	  }

	  activity.runOnUiThread(new NetworkInterstitialClosedTask(adprofit, isRewarded, activity));
  }
}
