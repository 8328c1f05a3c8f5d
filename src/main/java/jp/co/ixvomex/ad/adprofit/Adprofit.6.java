package jp.co.ixvomex.ad.adprofit;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import app.util.StringUtil;
import com.facebook.ads.NativeAd;
import com.elvovia.ad.e_2;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.mopub.mobileads.MoPubView;
import java.util.ArrayList;
import java.util.HashMap;
import jp.co.ixvomex.ad.util.MyListItem;
import net.nend.android.NendAdView;

/**
 * Holds ad-network settings as MyListItem entries in adItems, keyed by numeric strings. Each add
 * method fills one entry under a fixed or caller-given id, and the ratio and id fields hold values
 * set one by one through setters.
 */
public class Adprofit {
	// ad settings, keyed by ad id
	private HashMap<String, MyListItem> adItems = new HashMap<String, MyListItem>();

    private String analyticsTag = "";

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
	private float fiveBannerRatio = -1.0f;
	private float nendRatio = -1.0f;
	private float priority23 = -1.0f;
	private float fiveNativeRatio = -1.0f;
	private float nendBannerRatio = -1.0f;
	private float nendInterstitialRatio = -1.0f;
	private float mediaRatio = -1.0f;
	private float iconRatio = -1.0f;
	private float appWallRatio = -1.0f;
	private float imobileBannerRatio = -1.0f;
	private float nativeRatio = -1.0f;
	private float mediaNativeRatio = -1.0f;
	private float priority43 = -1.0f;
	private float ceilingRatio = -1.0f;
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
    private String ageFilter = "*";
    private String imobilePublisherId = "*";
    private String genderFilter = "*";
    private String nativeLayoutName = "*";
    private String nativeTitleColor = "*";
    private String nativeDescriptionColor = "*";
    private String nativePlacementColor = "*";
    private String fanPlacementId = "*";
    private String fanLayout = "*";
    private String fanTitleColor = "*";
    private String fanDescriptionColor = "*";
    private String fanButtonColor = "*";
    private String fanButtonTextColor = "*";
    private String fanSocialColor = "*";
    private String fanSponsoredColor = "*";
    private String fanBackgroundFile = "*";

	private Runnable bannerTask;
	private Runnable bannerTask2;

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
    boolean appBankEnabled;
    boolean appWallEnabled;
    boolean adGenEnabled;
    boolean amazonEnabled;
    boolean admobEnabled;

    boolean bannerEnabled;
	boolean fiveInterstitial112Failed;

    boolean dfpEnabled2;
    boolean bannerSpotEnabled;
    boolean amoadEnabled;
    private boolean dfpEnabled;
    private boolean bannerLoaded;

    boolean fanEnabled;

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
				StringUtil.newStringBuilder("adprofitc").append(analyticsTag).toString(), 0);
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

	public void addNendNative(int appid, String mediaId, int width, int height, String intervalLimit) {
		// Fixed id 93 for nend native.
		loadNendVideo(93, appid, mediaId, width, height, intervalLimit);
	}

    public static final int DEFAULT_AD_TYPE;
}
