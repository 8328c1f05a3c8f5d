package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import com.amazon.device.ads.DTBAdRequest;
import com.google.android.gms.ads.mediation.MediationExtrasReceiver;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.ixvomex.ad.util.MyHelpers;
import jp.co.ixvomex.ad.util.MyListItem;

public class Adprofit {
	boolean closed;
	boolean hasAdSlotH;
	private boolean bannerReady;
	private boolean bannerEnabled;
	private boolean downloadInProgress;
	boolean dfpEnabled2;
	boolean amoadEnabled;
	boolean appBankEnabled;
	boolean adGenEnabled;
	boolean hasAdSlotS;
	private boolean appWallEnabled;
	private boolean bannerLoaded;
	private boolean hasAdSlotQ;
	private boolean hasAdSlotR;
	boolean bannerLoaded2;
	boolean active;
	boolean autoShowEnabled;
	private boolean hasAdSlotA2;
	private boolean bannerVisible;
	private boolean fallbackFlag;
	private boolean adParamsReady;
	private boolean bannerSpotEnabled;
	private boolean adSizeFixed;
	private boolean adGenPending80;
	private boolean adGenPending81;
	private boolean adGenPending82;
	AdprofitCallback callback;
	private boolean apsFailed87;
	boolean nendEnabled;
	private HashMap<String, Float> mPercentageMap;
	boolean dfpEnabled;
	private HashMap<String, String> mLocalizeMap;
	boolean failedCode29;
	private HashMap<String, String[]> mAdParams;
	boolean failedCode46;
	private boolean apsFailed89;
	private boolean hasAdSlotT;
	private boolean hasAdSlotU;
	private int adSlotType;
	boolean hasAdSlotV;
	private int retryCount;
	boolean fiveCorpEnabled;
	private Class<? extends MediationExtrasReceiver> mAdNetworkExtrasClass;
	boolean fanEnabled;
	private Bundle mBundle;
	private boolean bannerLoadError2;
	private boolean fbFailed74;
	private boolean failedCode22;
	boolean failedCode47;
	private Handler handler;
	boolean failedCode49;
	boolean failedCode51;
	private String appId2;
	private boolean failedCode52;
	private String spotKey;
	private boolean failedCode53;
	private boolean failedCode54;
	private boolean failedCode55;
	private Runnable primaryTask;
	private boolean failedCode87;
	private Runnable secondaryTask;
	boolean adFailed;
	boolean bannerDisplayed;
	private HashMap<String,MyListItem> adItems = new HashMap<String,MyListItem>();
	private int adPriorityIndex = 0;
	private String analyticsTag = "";
	public InterstitialAds interstitials = new InterstitialAds();
	BannerAds bannerAds = new BannerAds();
	private float ratioR = -1;
	private float ratioS = -1;
	private float maxPercentage = -1;
	private float minPercentage = -1;
	private String paramG = "*";
	private String adIdB = "*";
	private String adIdZ = "*";
	private String adIdA = "*";
	private String adIdJ = "*";
	private String adIdK = "*";
	private String adKeyP = "*";
	private String adIdQ = "*";
	private String adIdR = "*";
	private String adIdS = "*";
	private String adIdT = "*";
	private String adIdU = "*";
	private String adIdV = "*";

	public interface AdprofitCallback { void onStartCalcPercentage(Adprofit self); }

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
				adSlotType = Integer.valueOf(a[1]);
				String.format("rotation update %d sec", adSlotType);
			}
			if (a.length >= 2 && "adprofitTimeoutSec".equals(a[0])) {
				retryCount = Integer.valueOf(a[1]);
				String.format("timeout update %d sec", retryCount);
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
		editor.putInt("adprofitRotation", adSlotType);
		editor.putInt("adprofitTimeoutSec", retryCount);
		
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

	public void setInterstitialAutoShow(boolean b) {
		interstitials.autoShow = b;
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
		if (bannerAds.adView != null) bannerAds.adView.resume();
		if (bannerAds.fiveAdView != null) bannerAds.fiveAdView.resume();
		if (bannerAds.nendAdView != null) bannerAds.nendAdView.resume();
		if (bannerAds.nendAdView2 != null) bannerAds.nendAdView2.resume();
		if (bannerAds.extraAdView != null) bannerAds.extraAdView.resume();
		if (bannerAds.imobileSpotId != null) jp.co.imobile.sdkads.android.h.w(bannerAds.imobileSpotId);
		InterstitialAds ads = this.interstitials;
		if (ads != null) {
			String spotId = ads.imobileSpotId;
			if (spotId != null) jp.co.imobile.sdkads.android.h.w(spotId);
		}
		if (bannerAds.adLoader != null) bannerAds.adLoader.start();
		if (bannerAds.adLoader2 != null) bannerAds.adLoader2.start();
		if (bannerAds.adLoader3 != null) bannerAds.adLoader3.start();
	}

	public void setAdIdA(String s) {
		adIdA = s;
	}

	public void setTasks(Runnable primaryTask, Runnable secondaryTask) {
		this.primaryTask = primaryTask;
		this.secondaryTask = secondaryTask;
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
		if (mAdParams != null) {
			String s = Locale.getDefault().toString();
			String[] a = mAdParams.get(s);
			if (a == null || a.length < 1) a = mAdParams.get("*");
			if (a != null && adPriorityIndex < a.length) {
				Log.i("Adprofit", "ad priority " + adPriorityIndex);
				String s2 = a[adPriorityIndex++];
				try {
					int adId3 = Integer.valueOf(resolveNetworkId(s2));
					if (!isValidAdType(adId3)) {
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

	public void setAppId2(String appId2) {
		this.appId2 = appId2;
	}

	public void setMaxPercentage(float maxPercentage) {
		this.maxPercentage = maxPercentage;
	}

	public void setMediationExtras(Class<? extends MediationExtrasReceiver> adNetworkExtrasClass, Bundle bundle) {
		mAdNetworkExtrasClass = adNetworkExtrasClass;
		mBundle = bundle;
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

	public void setInterstitialForceShow(boolean b) {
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

	public void registerUrlAd(String url, String adDispType) {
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
}
