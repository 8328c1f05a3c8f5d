package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

class Adprofit$24 implements Runnable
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
            adprofit.bannerAds2.facebookBanner73 = null;
            adprofit.showBanner(view, banners);
        }
        if (bannerId == 74 && !adprofit.fbFailed74)
        {
            adprofit.fbFailed74 = true;
            banners.removeView(fb);
            fb.destroy();
            fb.loadAd(fb.buildLoadAdConfig().withAdListener(null).build());
            adprofit.bannerAds2.facebookBanner74 = null;
            adprofit.showBanner(view, banners);
        }
        if (bannerId == 75 && !adprofit.fbFailed75)
        {
            adprofit.fbFailed75 = true;
            banners.removeView(fb);
            fb.destroy();
            fb.loadAd(fb.buildLoadAdConfig().withAdListener(null).build());
            adprofit.bannerAds2.facebookBanner75 = null;
            adprofit.showBanner(view, banners);
        }
    }

    Adprofit$24(Adprofit adprofit, int i, ViewGroup viewgroup, com.facebook.ads.AdView adview, Activity activity)
    {
        this.adprofit = adprofit;
        bannerId = i;
        banners = viewgroup;
        fb = adview;
        view = activity;
    }
}
