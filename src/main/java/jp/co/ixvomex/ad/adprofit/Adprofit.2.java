package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.elvovia.ad.e_2;
import com.elvovia.ad.g;
import com.elvovia.ad.h;
import com.elvovia.ad.i;
import com.elvovia.ad.n1;
import com.elvovia.ad.y0;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.mediation.MediationExtrasReceiver;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.interstitial.ADGInterstitial;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import jp.co.ixvomex.ad.util.MyListItem;
import jp.co.ixvomex.ad.util.MyMopubHelper;
import net.nend.android.NendAdInterstitialVideo;
import net.nend.android.NendAdView;
import net.zucks.view.AdBanner;
import net.zucks.view.AdFullscreenInterstitial;
import net.zucks.view.AdInterstitial;

public class Adprofit {

    /**
     * Static, so i-mobile interstitial initialization happens at most once per process, not once
     * per instance.
     */
    private static boolean imobileInitialized = false;
    private boolean bannerEnabled;
    private boolean downloadInProgress;
    private boolean fiveCorpEnabled;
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
    private Class<? extends MediationExtrasReceiver> mediationExtrasClass;
    private Bundle extrasBundle;
    private boolean fallbackEnabled;
    private Class<? extends MediationExtrasReceiver> fallbackExtrasClass;
    private boolean fallbackFlag;
    private Bundle mediationExtras;
    private boolean fallbackFlag99;
    private boolean adGenPending80;
    private boolean adGenPending81;
    private boolean adGenPending82;
    long lastFetchTime;
    /**
     * Keys are ad types in decimal, for example "24", plus "999" for the web interstitial.
     */
    private HashMap<String, MyListItem> adItems = new HashMap<String, MyListItem>();
    private int adPriorityIndex = 0;
    private String analyticsTag = "";
    public InterstitialAds interstitials = new InterstitialAds();
    BannerAds bannerAds = new BannerAds();
    BannerAds bannerAds2 = new BannerAds();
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
                    InterstitialAds.lastShowTime = System.currentTimeMillis();
                    saveInterstitialState(false);
                    createInterstitialCallback(activity, 999);
                    interstitials.loadStartTime = System.currentTimeMillis();
                    // The callback goes through a static field because the activity started below
                    // reads it. A later web interstitial overwrites it before this one is
                    // consumed.
                    AdprofitInterstitial.loadedCallback = interstitials.webLoadedCallback;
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
                    Class<? extends MediationExtrasReceiver> fExB = mediationExtrasClass;
                    if (fExB != null) {
                        Bundle bundleB = extrasBundle;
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
                    bannerAds2.admobView = avB;
                } else {
                    bannerAds2.admobView65 = avB;
                }
            } else {
                bannerAds2.admobView24 = avB;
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
                interstitials.nendInterstitial.showOnLoad = interstitials.showPending;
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
                    InterstitialAds.lastShowTime = System.currentTimeMillis();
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
            bannerAds2.dfpView = avF;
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
                    interstitials.zucksFullscreenInterstitial = new AdFullscreenInterstitial(activity, itemZ.getValue("mediaId"),
                            new MyZucksFullInterstitialListener(this, activity));
                    interstitials.loadStartTime = System.currentTimeMillis();
                    interstitials.zucksFullscreenInterstitial.load();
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
                        interstitials.fiveInterstitial112 = acf;
                    } else if (adType == 101){
                        interstitials.fiveInterstitial101 = acf;
                    } else {
                        interstitials.fiveInterstitial = acf;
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
                    bannerAds.fiveView112 = avICU;
                } else if (adType == 101) {
                    bannerAds.fiveView101 = avICU;
                } else {
                    bannerAds.fiveView = avICU;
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
                bannerAds2.fiveView112 = avP;
            } else if (adType == 101) {
                bannerAds2.fiveView101 = avP;
            } else {
                bannerAds2.fiveView = avP;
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
                        interstitials.adgInterstitial = it1J;
                    } else {
                        interstitials.adgInterstitial77 = it1J;
                    }
                } else {
                    interstitials.adgInterstitial76 = it1J;
                }
                return;
            }

            // All three AdGeneration banners are stopped first, whichever type is loading, so only
            // the new one keeps running.
            if (bannerAds2.adgView != null)
                bannerAds2.adgView.stop();
            if (bannerAds2.adgView76 != null)
                bannerAds2.adgView76.stop();
            if (bannerAds2.adgView77 != null)
                bannerAds2.adgView77.stop();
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
                    bannerAds2.adgView = adgViewJ;
                } else {
                    bannerAds2.adgView77 = adgViewJ;
                }
            } else {
                bannerAds2.adgView76 = adgViewJ;
            }
            postWithDelay(new OnTimeoutCallbackAdgeneration(adType, this, activity, parent, adgViewJ));
            return;
        }

        case 87:
        case 89:
            loadAmazonAd(adType, activity, parent);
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
                        interstitials.mopubInterstitial = mopInter101;
                    } else {
                        interstitials.mopubInterstitial79 = mopInter101;
                    }
                } else {
                    interstitials.mopubInterstitial78 = mopInter101;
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
                    bannerAds2.mopubView = mopB101;
                } else {
                    bannerAds2.mopubView79 = mopB101;
                }
            } else {
                bannerAds2.mopubView78 = mopB101;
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
                    interstitials.nendVideo94 = iVideo;
                } else if(adType == 95) {
                    interstitials.nendVideo95 = iVideo;
                } else {
                    interstitials.nendVideo = iVideo;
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
                        interstitials.maioInterstitial = maioInter;
                    } else {
                        interstitials.maioInterstitial97 = maioInter;
                    }
                } else {
                    interstitials.maioInterstitial96 = maioInter;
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
                    interstitials.tapjoyInterstitial98 = itjoyInter;
                } else if (adType == 99){
                    interstitials.tapjoyInterstitial99 = itjoyInter;
                } else {
                    interstitials.tapjoyInterstitial = itjoyInter;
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
     * Keeps the spot id so that show() can repeat the display call into this same container.
     */
    public static class MyImobileView extends FrameLayout {
        String spotId;
        public MyImobileView(Context context, String spotId) {
            super(context);
            this.spotId = spotId;
        }
        public void show(Activity activity) {
            jp.co.imobile.sdkads.android.h.s(activity, spotId, this);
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

    /**
     * Delayed timeout for a MoPub banner. When it is still the current task, it passes the view to
     * loadMopubBanner.
     */
    private static class OnTimeoutCallbackMopub implements Runnable {
        int adType;
        WeakReference<Adprofit> adprofitRef;
        WeakReference<Activity> activityRef;
        WeakReference<ViewGroup> parentRef;
        WeakReference<MoPubView> adViewRef;

        public OnTimeoutCallbackMopub(int adType1, Adprofit adprofit, Activity activity, ViewGroup parent, MoPubView mopView) {
            this.adType = adType1;
            this.adprofitRef = new WeakReference<>(adprofit);
            this.activityRef = new WeakReference<>(activity);
            this.parentRef = new WeakReference<>(parent);
            this.adViewRef = new WeakReference<>(mopView);
        }

        @Override
        public void run() {
            Adprofit utilL = adprofitRef.get();
            Activity activityL = activityRef.get();
            ViewGroup parentL = parentRef.get();
            MoPubView avfView = adViewRef.get();
            if (utilL == null || activityL == null || parentL == null || avfView == null) {
                return;
            }
            if (utilL.isDelayedTask(this) && callbacksEnabled) {
                loadMopubBanner(utilL, adType, activityL, parentL, avfView);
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

    /**
     * WebView subclass whose loadDataWithBaseURL and stopLoading swallow NullPointerException. A
     * failing call is ignored instead of crashing the ad flow.
     */
    static class AdprofitWebView extends WebView {
        public AdprofitWebView(Context context) {
            super(context);
        }

        @Override
        public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            try {
                super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            } catch (NullPointerException e) {}
        }

        @Override
        public void stopLoading() {
            try {
                super.stopLoading();
            } catch (NullPointerException e) {}
        }
    }
}
