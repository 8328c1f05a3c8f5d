package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import app.util.StringUtil;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Random;
import jp.co.ixvomex.ad.util.MyHelpers;
import jp.co.ixvomex.ad.util.MyListItem;

/**
 * Chooses and loads one ad network per request. Each network's weight is a configured rate, and
 * the rates are scaled so together they make 100. The chosen type is kept in the static
 * activeSlot.
 */
public class Adprofit {
	private static boolean callbacksEnabled;
	private static int activeSlot;
	private boolean hasAdSlot;
	private int retryCount;
	boolean active;
	private AdObjectParams lastAdRequest;
	private String adFormat;
	private HashMap<String, MyListItem>	adItems = new HashMap<String, MyListItem>();
	private String analyticsTag = "";
	BannerAds bannerAds2 = new BannerAds();
	private String adUnitId = "*";
	private String adSpotId = "*";
	private String adMediaId = "*";
	private String adPublisherId = "*";
	private String adZoneId = "*";
	private String adPlacementId = "*";
	private String adSlotKey = "*";
	private String adTagId = "*";

	// Activity and container of the last ad request.
	private static class AdObjectParams {
		public WeakReference<Activity> weakAct; //不能是强应用

		public WeakReference<ViewGroup> weakGroup; //不能是强应用
	}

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
			if (lastAdRequest == null) {
				lastAdRequest = new AdObjectParams();
			}
			// Weak references let the activity and view be collected after the screen goes away,
			// so a later retry must check for null.
			lastAdRequest.weakAct = new WeakReference<Activity>(activity);
			lastAdRequest.weakGroup = new WeakReference<ViewGroup>(parent);
		}

		// Rescheduling happens after the load and after the references are stored, so a retry can
		// find the last activity and container.
		if (retryCount > 0) {
			scheduleAdsTap();
		}
	}

}
